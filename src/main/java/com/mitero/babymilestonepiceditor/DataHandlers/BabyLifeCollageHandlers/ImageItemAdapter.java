/*
 * Adapter that shows each collage item's image source in a square cell one third of the screen
 * wide and reports taps on a cell to a listener. Cells are inflated once, sized, and reused
 * through a ViewHolder tag; Glide loads each source as a bitmap, showing the launcher icon until
 * it arrives.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.mitero.babymilestonepiceditor.R;

import java.util.ArrayList;

public class ImageItemAdapter
  extends ArrayAdapter<CollageItem>
{
  Context context;
  ArrayList<CollageItem> items = new ArrayList();
  ItemSelectListener listener;
  int columnWidth = 0;
  int layoutId;
  
  public ImageItemAdapter(Context context, int layoutId, ArrayList<CollageItem> items)
  {
    super(context, layoutId, items);
    this.layoutId = layoutId;
    this.context = context;
    this.items = items;
    // context must be an Activity, or the cast throws. Example: a 1080 px wide screen gives
    // 360 px cells.
    this.columnWidth = (getScreenMetrics((Activity)context).widthPixels / 3);
  }
  
  /**
   * Reads the metrics of the activity window's default display, so widthPixels is that display's
   * width in pixels.
   */
  public static DisplayMetrics getScreenMetrics(Activity activity)
  {
    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return metrics;
  }
  
  public void setOnItemSelectedListener(ItemSelectListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    // Only newly inflated views are sized and get a holder; reused views already carry both in
    // their tag.
    if (convertView == null)
    {
      convertView = ((Activity)this.context).getLayoutInflater().inflate(this.layoutId, parent, false);
      holder = new ViewHolder();
      holder.imageView = convertView.findViewById(R.id.imageItem);
      holder.clickView = convertView.findViewById(R.id.click);
      holder.layoutRoot = convertView.findViewById(R.id.layoutRoot);
      holder.layoutRoot.getLayoutParams().height = this.columnWidth;
      holder.imageView.getLayoutParams().width = this.columnWidth;
      holder.imageView.getLayoutParams().height = this.columnWidth;
      holder.clickView.getLayoutParams().width = this.columnWidth;
      holder.clickView.getLayoutParams().height = this.columnWidth;
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    final CollageItem item = this.items.get(position);
    // Glide binds the load to the target view, so a reused cell's earlier request does not
    // overwrite this image.
    BitmapTypeRequest<String> request = Glide.with(this.context).load(item.getImageSource()).asBitmap();
    request.placeholder(R.mipmap.ic_launcher);
    request.into(holder.imageView);
    // The click listener is replaced on every bind so a reused view reports the item now at this
    // position; the adapter's listener is read at tap time, so it may be set after binding.
    convertView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        ItemSelectListener listener = ImageItemAdapter.this.listener;
        if (listener != null) {
          listener.onItemSelected(item);
        }
      }
    });
    return convertView;
  }
  
  static class ViewHolder
  {
    ImageView clickView;
    ImageView imageView;
    RelativeLayout layoutRoot;
  }
}
