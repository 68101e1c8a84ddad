package sg.vallavio.common.data;

/**
 * The signed-in listener's profile, stored in the content provider by the sign-in.
 */
public class UserProfile {

    private final String name;

    public UserProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
