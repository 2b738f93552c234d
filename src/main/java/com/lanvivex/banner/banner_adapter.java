/*
 * Supplies banner pages to a ViewPager: for each banner it inflates a home_banner_layout and has
 * Picasso load the banner's photo URL into the page's ImageView, showing a placeholder image while
 * loading. instantiateItem returns the inflated view itself as the page key, so isViewFromObject
 * compares views directly and destroyItem removes that same view from the container. No page state
 * is saved or restored.
 */
package com.lanvivex.banner;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanvivex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class banner_adapter extends PagerAdapter 
{

  private List<banner> IMAGES = new ArrayList<banner>();
  
  private LayoutInflater inflater;
  private Context context;
  private Typeface typefaceItalic, typefaceReguler , typefaceLight;
  
  public banner_adapter(Context context,List<banner> IMAGES) 
  {
	this.context=context;
	// The caller's list is kept as given, so its size drives getCount; if it is changed later,
	// call notifyDataSetChanged on this adapter.
	this.IMAGES=IMAGES;
 
	inflater = LayoutInflater.from(context);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) 
  {
    container.removeView((View) object);
  }

  @Override
  public int getCount() 
  {    
    return IMAGES.size();
  }


  @Override
  public Object instantiateItem(ViewGroup view, int position)
  {
	  View imageLayout    = inflater.inflate(R.layout.home_banner_layout, view, false);
	  banner bannerItem    =   IMAGES.get(position);
	  
	  ImageView imageView = imageLayout.findViewById(R.id.banner_image_item);
	  // An empty photo string skips loading; the string must not be null here.
	  if(!bannerItem.getStr_photo().isEmpty())
	  {
		  Picasso.with(context)
		    .load(bannerItem.getStr_photo())
		    .placeholder(R.drawable.image_place_holder)
            .into(imageView);
	  }
	  
	  view.addView(imageLayout, 0);
	  return imageLayout;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) 
  {
    return view.equals(object);
  }

  @Override
  public void restoreState(Parcelable state, ClassLoader loader) 
  {
  }

  @Override
  public Parcelable saveState() 
  {
    return null;
  }
  
}
