/*
 * Binds a list of image URL strings to rows of the image_item layout, each row holding an image
 * and a label. getView inflates a row only when no recycled view is given and keeps its two child
 * views in a ViewHolder stored as the row's tag, so reused rows skip findViewById. It then labels
 * the row with its position and hands the URL and ImageView to the shared LoveBitmapManager for
 * loading.
 */
package org.garranor.mm;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.garranor.mm.util.LoveBitmapManager;

public final class ImageAdapter extends ArrayAdapter<String> {
	 
	  class ViewHolder {
	        ImageView image;
	        TextView name;
	    }
    
	    LoveBitmapManager bm;
	      private LayoutInflater mInflater;
	      public ImageAdapter(Context context,List<String> objects,LoveBitmapManager bitmapManager) {
	          super(context, 0, objects);
	          bm = bitmapManager;
	    	  mInflater = LayoutInflater.from(context);
	      }
	 
	      public View getView(int position, View convertView, ViewGroup parent) {
	            
	    	  ViewHolder cache;
	          // A recycled convertView already carries the ViewHolder set in this branch, which is
	          // why the else branch can cast getTag directly.
	          if (convertView == null) {
	              convertView = mInflater.inflate(R.layout.image_item, parent, false);
	              cache = new ViewHolder();
	              cache.image = (ImageView) convertView.findViewById(R.id.image);
	              cache.name = (TextView) convertView.findViewById(R.id.name);
	              convertView.setTag(cache);
	          } else {
	            cache = (ViewHolder) convertView.getTag();
	          }
	          final String url = getItem(position);
	          cache.name.setText("index= "+position);
	          // A reused row passes the same ImageView again, now with the URL for its new
	          // position; -1 as width and RGB_565 are forwarded unchanged to the manager.
	          bm.loveLoadImageAsTasks(url, cache.image,-1,Bitmap.Config.RGB_565);
	          return convertView;
	      }
	    }
