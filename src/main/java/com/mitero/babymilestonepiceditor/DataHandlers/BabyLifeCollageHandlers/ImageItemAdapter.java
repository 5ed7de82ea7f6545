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

/**
 * Adapter for a grid with three square cells per screen width.
 */
public class ImageItemAdapter
  extends ArrayAdapter<CollageItem>
{
  Context context;
  ArrayList<CollageItem> items = new ArrayList();
  ItemSelectListener listener;
  int columnWidth = 0;
  int layoutId;
  
  public ImageItemAdapter(Context paramContext, int paramInt, ArrayList<CollageItem> paramArrayList)
  {
    super(paramContext, paramInt, paramArrayList);
    this.layoutId = paramInt;
    this.context = paramContext;
    this.items = paramArrayList;
    // paramContext must be an Activity, or the cast throws. Example: a 1080 px wide screen gives
    // 360 px cells.
    this.columnWidth = (getScreenMetrics((Activity)paramContext).widthPixels / 3);
  }
  
  public static DisplayMetrics getScreenMetrics(Activity paramActivity)
  {
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    paramActivity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    return localDisplayMetrics;
  }
  
  public void setOnItemSelectedListener(ItemSelectListener paramItemSelectListener)
  {
    this.listener = paramItemSelectListener;
  }
  
  @Override
  public View getView(final int position, View paramView, ViewGroup paramViewGroup)
  {
    ViewHolder localObject;
    // Cell views are inflated and sized once. Recycled views reuse the holder and keep their
    // sizes.
    if (paramView == null)
    {
      paramView = ((Activity)this.context).getLayoutInflater().inflate(this.layoutId, paramViewGroup, false);
      localObject = new ViewHolder();
      localObject.imageView = ((ImageView)paramView.findViewById(R.id.imageItem));
      localObject.clickView = ((ImageView)paramView.findViewById(R.id.click));
      localObject.layoutRoot = ((RelativeLayout)paramView.findViewById(R.id.layoutRoot));
      localObject.layoutRoot.getLayoutParams().height = this.columnWidth;
      localObject.imageView.getLayoutParams().width = this.columnWidth;
      localObject.imageView.getLayoutParams().height = this.columnWidth;
      localObject.clickView.getLayoutParams().width = this.columnWidth;
      localObject.clickView.getLayoutParams().height = this.columnWidth;
      paramView.setTag(localObject);
    }
    else
    {
      localObject = (ViewHolder)paramView.getTag();
    }
    final CollageItem localCollageItem = this.items.get(position);
    BitmapTypeRequest<String> request = Glide.with(this.context).load(localCollageItem.getImageSource()).asBitmap();
    request.placeholder(R.mipmap.ic_launcher);
    request.into(localObject.imageView);
    // A new listener is set on each bind, so a recycled cell reports its current item. The
    // listener field is read at click time, and clicks do nothing while it is null.
    paramView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        ItemSelectListener localListener = ImageItemAdapter.this.listener;
        if (localListener != null) {
          localListener.onItemSelected(localCollageItem);
        }
      }
    });
    return paramView;
  }
  
  static class ViewHolder
  {
    ImageView clickView;
    ImageView imageView;
    RelativeLayout layoutRoot;
  }
}
