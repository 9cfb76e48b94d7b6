/*
 * Shows one HomeItem full-screen: its title, its body, and a Slider filled with its detail
 * entries. Callers build it through newInstance, which puts the page index and the full item list
 * into the fragment arguments. onCreate reads them back, and onCreateView uses the index to choose
 * the item.
 */
package app.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.main.model.HomeItem;
import app.main.model.HomeItemDetail;

import com.miroren.R;
import com.miroren.slider.ui.Slider;

import java.util.ArrayList;

public class HomeDetailFragment extends Fragment {
    private int position;
    private ArrayList<HomeItem> items;

    /**
     * Storing the data in arguments rather than in fields lets the framework rebuild the fragment
     * with the same data after it is recreated; the list is parcelled, so HomeItem must stay
     * Parcelable.
     */
    public static HomeDetailFragment newInstance(String title, int page, ArrayList<HomeItem> items) {
        HomeDetailFragment fragment = new HomeDetailFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        args.putParcelableArrayList("homeList", items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An index outside the list size causes an exception later in onCreateView, when
        // items.get(position) is called.
        position = getArguments().getInt("someInt", 0);
        getArguments().getString("someTitle");
        items = getArguments().getParcelableArrayList("homeList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_details, container, false);
        TextView tvLabel = (TextView) view.findViewById(R.id.home_title);
        tvLabel.setText(items.get(position).getTitle());
        TextView content = (TextView) view.findViewById(R.id.home_story);
        content.setText(items.get(position).getBody());
        setupSlider(view);
        return view;
    }

    /**
     * Hands the chosen item's detail list straight to the Slider; a null list is passed on
     * unchanged.
     */
    private void setupSlider(View view) {
        ArrayList<HomeItemDetail> itemsCont = items.get(position).getItems();
        Slider placeSlider = (Slider) view.findViewById(R.id.slider);
        placeSlider.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        placeSlider.setItems(itemsCont);
    }
}
