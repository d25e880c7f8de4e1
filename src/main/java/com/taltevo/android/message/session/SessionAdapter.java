package com.taltevo.android.message.session;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.widget.viewbadger.BadgeView;

import java.util.ArrayList;

public class SessionAdapter extends BaseAdapter {

    private static final String TAG = SessionAdapter.class.getSimpleName();

    private ArrayList<MessageSnapshot> messageSnapshots;

    public void setMessageSnapshots(ArrayList<MessageSnapshot> messageSnapshots) {
        this.messageSnapshots = messageSnapshots;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageSnapshots == null ? 0 : messageSnapshots.size();
    }

    @Override
    public MessageSnapshot getItem(int position) {
        return position < 0 ? null : (position < messageSnapshots.size() ? messageSnapshots.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_summary_msg, parent, false);
        }
        MessageSnapshot messageSnapshot = getItem(position);
        ViewHolder holder = getHolder(view);
        holder.setData(messageSnapshot);
        return view;
    }

    public ViewHolder getHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if(holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class ViewHolder {
        CircleImageView imgAvatar;
        TextView targetName;
        TextView time;
        TextView content;
        ImageView sending;
        ImageView sendFailure;
        BadgeView badgeView;

        public ViewHolder(View convertView) {
            imgAvatar = (CircleImageView) convertView.findViewById(R.id.img_avatar);
            targetName = (TextView) convertView.findViewById(R.id.tv_target_name);
            time = (TextView) convertView.findViewById(R.id.tv_time);
            content = (TextView) convertView.findViewById(R.id.tv_content);
            sending = (ImageView) convertView.findViewById(R.id.img_sending);
            sendFailure = (ImageView) convertView.findViewById(R.id.img_send_failure);
            badgeView = new BadgeView(imgAvatar.getContext());
            badgeView.setTargetView(imgAvatar);
        }

        public void setData(MessageSnapshot messageSnapshot) {
            targetName.setText(messageSnapshot.title);
            content.setText(messageSnapshot.content);

            if(messageSnapshot.unreadCount != 0){
                badgeView.setText(messageSnapshot.unreadCount>99?"99+":String.valueOf(messageSnapshot.unreadCount));
            }else{
                badgeView.setHideOnNull(String.valueOf(0));
            }
            time.setText(DateUtils.formatTime(messageSnapshot.time, time.getContext()));

                if(!Utils.isNullString(messageSnapshot.icon)) {
                    RequestManager.applyPortrait(imgAvatar, messageSnapshot.icon);
                }else{
                    if(messageSnapshot.key != null){
                        String key = String.valueOf(messageSnapshot.key.charAt(0));//获取消息key的首字母判断消息类型
                        if(key .equals("U")){
                            Long itemid = Long.valueOf(messageSnapshot.key.charAt(messageSnapshot.key.length()-1));
                          if(itemid == 2){
                              imgAvatar.setImageResource(R.mipmap.ic_launcher);
                          }else{
                              imgAvatar.setImageResource(R.drawable.default_avatar_person);
                          }
                        }else if(key.equals("G")){
                            imgAvatar.setImageResource(R.drawable.default_avatar_person);
                        }
                    }else{
                        RequestManager.applyPortrait(imgAvatar, messageSnapshot.icon);
                    }

                }

            switch (messageSnapshot.state) {
                case 3:
                    setVisibility(sending, false);
                    setVisibility(sendFailure, false);
                    break;
                case 1:
                    setVisibility(sending, true);
                    setVisibility(sendFailure, false);
                    break;
                case 2:
                    setVisibility(sending, false);
                    setVisibility(sendFailure, true);
                    break;
                default:
                    setVisibility(sending, false);
                    setVisibility(sendFailure, false);
                    break;
            }
        }

        private void setVisibility(View view, boolean visible) {
            if(view == null) {
                return;
            }
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
