package sg.vallavio.common.data;

/**
 * The signed-in listener's profile, stored in the content provider by the sign-in: what the ads
 * may be targeted by.
 */
public class UserProfile {

    /**
     * The fields are final, so a changed profile arrives as a new instance.
     */
    private final String gender;
    private final String birthday;
    private final String name;

    public UserProfile(String gender, String birthday, String name) {
        this.gender = gender;
        this.birthday = birthday;
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    /**
     * The day of birth, yyyy-MM-dd.
     */
    public String getBirthday() {
        // Kept as text; callers parse it themselves.
        return birthday;
    }

    public String getName() {
        return name;
    }
}
