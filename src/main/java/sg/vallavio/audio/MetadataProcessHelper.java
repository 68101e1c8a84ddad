package sg.vallavio.audio;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.vallavio.common.data.Song;

/**
 * Stream metadata in one form: HLS #EXTINF titles become ICY metadata
 * ("StreamTitle='Artist - Track';StreamUrl='...';"), which is read back into its fields and into
 * the song it names.
 */
public class MetadataProcessHelper {

    /**
     * Where the ad SDK's data starts in a metadata value.
     */
    public static final String AD_DATA = "adwData=";

    /**
     * Values are double-quoted only and cannot themselves contain a double quote.
     */
    private static final Pattern EXTINF_ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    /**
     * A quoted value ends at a quote followed by ";" or the end, so a quote inside a title
     * survives. An unquoted value runs to the next ";".
     */
    private static final Pattern ICY_FIELD = Pattern.compile("(\\w+)=(?:'(.*?)'(?=;|$)|([^;]*))");

    /**
     * "#EXTINF:2.0,title="Track",artist="Artist",url="http://cover"" gives
     * "StreamTitle='Artist - Track';StreamUrl='http://cover';". Without attributes, the text after
     * the duration is the title.
     */
    public String processExtinfMetadata(String extinfMetadata) {
        // Without a comma indexOf gives -1, and the whole string is kept.
        String info = extinfMetadata.substring(extinfMetadata.indexOf(',') + 1);
        Map<String, String> attributes = new LinkedHashMap<>();
        Matcher matcher = EXTINF_ATTRIBUTE.matcher(info);
        while (matcher.find()) {
            attributes.put(matcher.group(1), matcher.group(2));
        }
        if (attributes.isEmpty()) {
            return "StreamTitle='" + info.trim() + "';";
        }
        // Without a title, an artist alone gives "Artist - ".
        String title = attributes.containsKey("title") ? attributes.get("title") : "";
        String artist = attributes.get("artist");
        String url = attributes.get("url");
        return "StreamTitle='" + (artist == null || artist.isEmpty() ? title : artist + " - " + title) + "';"
                + (url != null ? "StreamUrl='" + url + "';" : "");
    }

    /**
     * The fields of ICY metadata, quoted ("StreamTitle='A - B';") or not ("StreamUrl=x").
     */
    public Map<String, String> parseIcyMetadata(String metadata) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher matcher = ICY_FIELD.matcher(metadata);
        while (matcher.find()) {
            // Group 2 is a quoted value, group 3 a bare one; a repeated field keeps its last
            // value.
            fields.put(matcher.group(1), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
        }
        return fields;
    }

    /**
     * The song of a StreamTitle "Artist - Track" (a title alone is the track), without the ad
     * data it may carry; its cover is the StreamUrl, unless that is empty or ad data. Null without
     * a title.
     */
    public Song toSong(Map<String, String> fields) {
        String title = fields.get("StreamTitle");
        if (title == null) {
            return null;
        }
        if (title.contains(AD_DATA)) {
            // Drops everything from the marker on: "A - B adwData=x" gives "A - B".
            title = title.substring(0, title.indexOf(AD_DATA)).trim();
        }
        String cover = fields.get("StreamUrl");
        if (cover == null || cover.isEmpty() || cover.contains(AD_DATA)) {
            cover = null;
        }
        int dash = title.indexOf(" - ");
        // Splits at the first " - ": "A - B - C" gives artist "A" and track "B - C".
        return dash < 0 ? new Song(title, "", cover, cover)
                : new Song(title.substring(dash + 3), title.substring(0, dash), cover, cover);
    }
}
