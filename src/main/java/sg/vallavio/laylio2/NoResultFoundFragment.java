package sg.vallavio.laylio2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import sg.vallavio.laylio2.databinding.NoResultFoundFragmentLayoutBinding;

/**
 * Shown in place of a content list that has nothing to show.
 */
public class NoResultFoundFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container, because the fragment manager adds the view to it itself.
        return NoResultFoundFragmentLayoutBinding.inflate(inflater, container, false).getRoot();
    }
}
