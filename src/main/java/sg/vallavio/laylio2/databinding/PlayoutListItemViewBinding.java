/*
 * Gives typed access to the four views of one playout list row: number, title and artist labels
 * plus a cover image, all under a LinearLayout root. inflate builds the row from
 * R.layout.playout_list_item_view, optionally adds it to a parent, and passes it to bind. bind
 * checks each id before constructing the object and throws, naming the first absent id, if any is
 * missing.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class PlayoutListItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView songArtist;

  /**
   * An ImageView, so callers set an image on it rather than text.
   */
  @NonNull
  public final ImageView songCoverUrl;

  @NonNull
  public final TextView songNumber;

  @NonNull
  public final TextView songTitle;

  private PlayoutListItemViewBinding(@NonNull LinearLayout rootView, @NonNull TextView songArtist,
      @NonNull ImageView songCoverUrl, @NonNull TextView songNumber,
      @NonNull TextView songTitle) {
    this.rootView = rootView;
    this.songArtist = songArtist;
    this.songCoverUrl = songCoverUrl;
    this.songNumber = songNumber;
    this.songTitle = songTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, leaving attachment and layout params to the caller.
   */
  @NonNull
  public static PlayoutListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayoutListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view separately keeps the returned view as
    // the row root, which bind expects.
    View root = inflater.inflate(R.layout.playout_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayoutListItemViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the first missing view.
    int id;
    // Checks song_artist, song_cover_url, song_number and song_title in that order; if song_artist
    // is present but song_cover_url is absent, the exception names song_cover_url and the later
    // two are never looked up.
    missingId: {
      id = R.id.song_artist;
      TextView songArtist = rootView.findViewById(id);
      if (songArtist == null) {
        break missingId;
      }

      id = R.id.song_cover_url;
      ImageView songCoverUrl = rootView.findViewById(id);
      if (songCoverUrl == null) {
        break missingId;
      }

      id = R.id.song_number;
      TextView songNumber = rootView.findViewById(id);
      if (songNumber == null) {
        break missingId;
      }

      id = R.id.song_title;
      TextView songTitle = rootView.findViewById(id);
      if (songTitle == null) {
        break missingId;
      }

      // The cast is the only check that the root is a LinearLayout, and it runs after all four
      // lookups.
      return new PlayoutListItemViewBinding((LinearLayout) rootView, songArtist, songCoverUrl,
          songNumber, songTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
