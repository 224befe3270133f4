package air.lovby.adapter;

import air.lovby.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private int[] imageIds;

    public ImagePagerAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is the view itself. The cast requires the root of pager_item to be a
        // LinearLayout.
        return view == ((LinearLayout)object);
    }

    /**
     * inflate does not attach the view, so it is added to the container here, because the pager
     * expects instantiateItem to add the page itself.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Initialize layout inflater
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate a new layout from xml
        View view = inflater.inflate(R.layout.pager_item, container, false);

        // Initialize the image view
        ImageView imageView = (ImageView) view.findViewById(R.id.img_pager_item);
        // position indexes imageIds directly, so getCount must match the array length.
        imageView.setImageResource(imageIds[position]);

        // Add the newly created view to the viewgroup
        container.addView(view);

        // Return the newly created view
        return view;
    }

    // Removes the page view from the container
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

}
