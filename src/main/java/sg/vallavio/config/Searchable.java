package sg.vallavio.config;

/**
 * Content the search text can find, by the title it is listed under.
 */
public interface Searchable {

    /**
     * DJs are found by name, albums and video playlists by their title.
     */
    String getSearchTitle();
}
