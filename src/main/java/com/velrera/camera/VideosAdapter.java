/*
 * Shows each mVideo of a shared list as a row with a title, a date, a Glide thumbnail and a
 * checkbox image, and handles selecting rows. A long press outside selection mode toggles that row
 * and turns selection mode on; in selection mode a tap toggles a row, and otherwise a tap asks
 * another app to play the file. After every bind and every tap toggle, calcSelected counts the
 * selected rows and broadcasts com.velrera.camera.SHOW_ACTION with show and share flags, which
 * VideoListActivity turns into its action-bar items. The list is owned by the activity; this
 * adapter reads it and only changes selected flags.
 */
package com.velrera.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrera.camera.data.mVideo;

import java.io.File;
import java.util.List;

/**
 * Class VideosAdapter
 * a adapter for videos
 */

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {
    private Context ctx;
    private List<mVideo> objects;

    /**
     * Turned on by the first long press and turned off only by calcSelected once no row is
     * selected.
     */
    private boolean selectable = false;

    // Provide a suitable constructor (depends on the kind of dataset)
    public VideosAdapter(Context ctx, List<mVideo> objects) {
        this.ctx = ctx;
        this.objects = objects;
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public VideosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_myvideo, parent, false);

        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Removes every occurrence of the prefix, e.g. "final_vid_123.mp4" is shown as "123.mp4".
        holder.tv_name.setText(objects.get(position).getTitle().replace("final_vid_", ""));
        holder.tv_date.setText(objects.get(position).getLastModified());

        Glide.with(ctx).load(Uri.fromFile(new File(objects.get(position).getPath()))).into(holder.img_icon);

        holder.img_share.setImageResource(objects.get(position).isSelected() ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        holder.main_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                // In selection mode the long press returns false and is not consumed, so the click
                // listener runs on release and toggles the row.
                if (!selectable) {
                    objects.get(position).setSelected(!objects.get(position).isSelected());
                    holder.img_share.setImageResource(objects.get(position).isSelected() ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
                    selectable = true;
                    // The first selection always sends show=true and share=true at once, without
                    // counting the other rows.
                    sendBroadcast(true, true);
                    return true;
                } else {
                    return false;
                }

            }
        });
        holder.main_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectable) {
                    objects.get(position).setSelected(!objects.get(position).isSelected());
                    holder.img_share.setImageResource(objects.get(position).isSelected() ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
                    calcSelected();
                } else {

                    // The file path becomes a file:// Uri. If no activity can play it, the
                    // error is only printed.
                    Uri vidUri = Uri.fromFile(new File(objects.get(position).getPath()));
                    Intent intent = new Intent(Intent.ACTION_VIEW, vidUri);
                    intent.setDataAndType(vidUri, "video/*");
                    try {
                        ctx.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Running on every bind means each rebind sends a broadcast, which keeps the activity's
        // menu in step after notifyDataSetChanged.
        calcSelected();
    }


    private void calcSelected() {
        int count = 0;
        for (mVideo mv : objects) {
            if (mv.isSelected()) {
                count++;
            }
        }
        // Example: 0 selected sends show=false, share=false; 1 sends true, true; 2 or more send
        // true, false, so sharing is hidden when several rows are selected.
        if (count == 0) {
            selectable = false;
            sendBroadcast(false);
        } else if (count == 1) {
            sendBroadcast(true, true);
        } else if (count > 1) {
            sendBroadcast(true, false);
        }

    }

    /**
     * This form always sends share=false.
     */
    private void sendBroadcast(boolean show) {

        Intent i = new Intent("com.velrera.camera.SHOW_ACTION");
        i.putExtra("show", show);
        i.putExtra("share", false);
        ctx.sendBroadcast(i);
    }

    private void sendBroadcast(boolean show, boolean share) {

        Intent i = new Intent("com.velrera.camera.SHOW_ACTION");
        i.putExtra("show", show);
        i.putExtra("share", share);
        ctx.sendBroadcast(i);
    }

    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public TextView tv_date;
        public ImageView img_icon;
        public ImageView img_share;
        public View main_view;

        /**
         * Views are looked up once per inflated row and reused each time the holder is bound.
         */
        public ViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_title);
            tv_date = v.findViewById(R.id.tv_date);

            img_icon = v.findViewById(R.id.img_thumb);
            img_share = v.findViewById(R.id.img_share);
            main_view = v.findViewById(R.id.main_view);


        }
    }


}
