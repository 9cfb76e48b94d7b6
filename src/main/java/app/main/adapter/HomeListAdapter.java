/*
 * Binds a list of HomeItem rows into cards in a RecyclerView. Each row shows the item's title and
 * body, plus the name of its first detail entry loaded as an image through Glide, or a placeholder
 * drawable when there are no details. Rows slide in the first time they appear as the list scrolls
 * forward. Cards are tinted from a four-colour cycle, and taps on a row go to the supplied
 * ItemClickListener with the row's adapter position.
 */
package app.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.main.listener.ItemClickListener;
import app.main.model.HomeItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.miroren.R;

import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HomeItem> items;
    private Context context;
    /**
     * Highest position that has been animated so far, so that each position slides in only once
     * while scrolling forward; -1 means none yet, so position 0 is animated.
     */
    private int selectedPosition = -1;
    private ItemClickListener listener;
    /**
     * Counts bind calls rather than positions, so a row that is bound again after recycling can
     * get a different colour from the one it had before.
     */
    int colorIndex = 0;

    /**
     * The list is stored by reference, so changes made to it by the caller show up here after a
     * notify call.
     */
    public HomeListAdapter(Activity activity, Context context, List<HomeItem> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        HomeItem item = items.get(position);
        HomeViewHolder viewHolder = (HomeViewHolder) holder;
        viewHolder.title.setText(item.getTitle());
        viewHolder.content.setText(item.getBody());
        // The first detail entry's name is used as the image address; an empty or null detail list
        // falls back to the placeholder.
        if (item.getItems() != null && item.getItems().size() > 0) {
            String imageURL = item.getItems().get(0).getName();
            RequestBuilder<Drawable> glide = Glide.with(context).load(imageURL);
            glide.placeholder(R.drawable.ooti);
            glide.into(viewHolder.image);
        } else {
            viewHolder.image.setImageResource(R.drawable.ooti);
        }
        // The animation is started before the colour is set; both work on the same itemView.
        animateItem(viewHolder.itemView, position);
        // Card colours cycle through four values in the order rows are bound
        switch (colorIndex) {
            case 0:
                viewHolder.card.setCardBackgroundColor(Color.parseColor("#CCEC407A"));
                colorIndex++;
                break;
            case 1:
                viewHolder.card.setCardBackgroundColor(Color.parseColor("#CC7986CB"));
                colorIndex++;
                break;
            case 2:
                viewHolder.card.setCardBackgroundColor(Color.parseColor("#CC5E35B1"));
                colorIndex++;
                break;
            default:
                viewHolder.card.setCardBackgroundColor(Color.parseColor("#CCFF6F00"));
                colorIndex = 0;
                break;
        }
    }

    /**
     * Stops any slide that is still running so that a detached view does not keep animating when
     * it is reused.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_home, parent, false);
        RecyclerView.ViewHolder holder = new HomeViewHolder(v);
        return holder;
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView does not reuse a
     * holder from one position for another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Example: binding positions 0, 1, 2 animates each one; scrolling back and binding 1 again
     * does nothing, because 1 is not greater than 2.
     */
    private void animateItem(View viewToAnimate, int position) {
        if (position > selectedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_out);
            viewToAnimate.startAnimation(animation);
            selectedPosition = position;
        }
    }

    private class HomeViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView content;
        private ImageView image;
        private RelativeLayout container;
        private CardView card;

        private HomeViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_titlle);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            image = (ImageView) itemView.findViewById(R.id.image_mainTwo);
            container = (RelativeLayout) itemView.findViewById(R.id.relate_home);
            card = (CardView) itemView.findViewById(R.id.hott_card);
            // The position is read when the tap happens, not when the holder is built, so it
            // follows later moves of the row.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
