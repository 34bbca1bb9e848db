/*
 * Pages through slider banners in a ViewPager, building each page from one SliderData item.
 * instantiateItem inflates the page, loads its image from the server's slider folder, adds the
 * page to the container and returns the view itself as the page key. isViewFromObject and
 * destroyItem rely on that key being the view. A tap on a page's image passes its SliderData to
 * the click listener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.model.SliderData;

import java.util.ArrayList;

import listeners.OnItemClickListener2;

public class SliderAdapter extends PagerAdapter {
    OnItemClickListener2 clickListener;
    Context context;
    ArrayList<SliderData> sliders;

    public SliderAdapter(Context context2, ArrayList<SliderData> sliders2, OnItemClickListener2 clickListener2) {
        this.context = context2;
        this.sliders = sliders2;
        this.clickListener = clickListener2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent; addView below attaches it to the pager.
        View sliderView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sliderview, null);
        ImageView imageView = (ImageView) sliderView.findViewById(R.id.my_featured_image);
        TextView titleText = (TextView) sliderView.findViewById(R.id.my_caption_title);
        // The URL is the application's baseUrl, then images/slider/, then the item's image name.
        // DiskCacheStrategy.ALL keeps both the downloaded and the transformed image on disk, and
        // morden1 shows until loading ends.
        Glide.with(container.getContext()).load(PosterApplication.getInstance().baseUrl + "images/slider/" + this.sliders.get(position).getImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).placeholder(R.drawable.morden1).into(imageView);
        // A title that is the two-character string made of a pair of quote marks shows no text;
        // any other title is shown as it is.
        titleText.setText(!this.sliders.get(position).getTitle().equals("\"\"") ? this.sliders.get(position).getTitle() : null);

        container.addView(sliderView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SliderAdapter.this.clickListener != null) {
                    // Only the item is passed here; the second argument of this call is null.
                    SliderAdapter.this.clickListener.onItemClick(SliderAdapter.this.sliders.get(position), null);
                }

            }
        });

        return sliderView;
    }

    @Override
    public int getCount() {
        return this.sliders.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
