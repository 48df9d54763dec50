/*
 * Puts a user's avatar into an ImageView, or, when there is no usable photo, a coloured
 * placeholder background with the tail of the user's name in a TextView. The photo path turns a
 * photo ID into a URL, then hands it to Universal Image Loader with this object as the listener.
 * The details needed to rebuild the placeholder are stored in the view's tag, and onLoadingFailed
 * reads them back to call setPhoto again with no URL. Placeholder colours come from a rotating
 * counter, iconIndex. The userImg map pins each user ID to its colour for as long as this instance
 * lives.
 */
package com.brirador.wygljava.agent.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.application.MenuUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Random;

/**
 * 无头像显示逻辑
 */
public class ColorHeadPhotoUtils implements Serializable, ImageLoadingListener {

    /**
     * 用户头像
     */
    private int[] userIcon = {
            R.drawable.user_icon_0,
            R.drawable.user_icon_1,
            R.drawable.user_icon_2,
            R.drawable.user_icon_3,
            R.drawable.user_icon_4,
            R.drawable.user_icon_5,
            R.drawable.user_icon_6,
            R.drawable.user_icon_7,
            R.drawable.user_icon_8,
            R.drawable.user_icon_9
    };

    /**
     * 用户头像颜色下标
     */
    private int iconIndex = 0;

    /**
     * Maps a user ID to the raw colour index it was first given. The index is reduced modulo the
     * icon count only on lookup, so a stored 12 shows user_icon_2.
     */
    private HashMap<Long, Integer> userImg = new HashMap<>();

    public void setPhoto(long userID, String userName, long photoID, boolean isFileID, TextView txvUserName, ImageView imvPhoto) {
        // Passing -1 as colorIndex leaves the colour rotation where it is.
        setPhoto(userID, userName, photoID, isFileID, txvUserName, imvPhoto, -1);
    }

    /**
     * A photoID of zero or less gives a null URL, so the placeholder is shown; isFileID chooses
     * which MenuUtils URL builder is used.
     */
    public void setPhoto(long userID, String userName, long photoID, boolean isFileID, TextView txvUserName, ImageView imvPhoto, int colorIndex) {
        String photoUrl = null;
        if (photoID > 0) {
            if (isFileID) {
                photoUrl = MenuUtils.GetImageUrlByFileID(photoID);
            } else {
                photoUrl = MenuUtils.GetImageUrlByID(photoID);
            }
        }
        setPhoto(userID, userName, photoUrl, txvUserName, imvPhoto, colorIndex);
    }

    public void setPhoto(long userID, String userName, String photoUrl, TextView txvUserName, ImageView imvPhoto, int colorIndex) {
        // A non-negative colorIndex restarts the rotation. The next user without a stored colour
        // gets that index, and later new users continue from it.
        if (colorIndex >= 0) {
            iconIndex = colorIndex;
        }

        //先清除图片
        ImageLoader.getInstance().displayImage(null, imvPhoto);
        // The default background is set first and stays when the name is empty; the placeholder
        // branch replaces it with a coloured icon.
        imvPhoto.setBackgroundResource(R.drawable.service_user_photo);

        // A remote load is tried only when the user ID is positive and a URL exists; otherwise the
        // placeholder branch runs.
        if (userID > 0 && photoUrl != null) {
            // 图片宽度高度限制
            if (photoUrl.startsWith("http://")) {
                photoUrl += "&W=100&H=100";
            }
            PhotoAbout arg = new PhotoAbout();
            arg.imvPhoto = imvPhoto;
            arg.txvUserName = txvUserName;
            arg.userName = userName;
            arg.userID = userID;
            arg.colorIndex = colorIndex;
            // The tag overwrites whatever the view held before, and it is the only route by which
            // onLoadingFailed finds the name view and user data.
            imvPhoto.setTag(arg);

            ImageLoader.getInstance().displayImage(photoUrl, imvPhoto, this);
            // The name text is cleared while the photo loads; a failed load refills it through the
            // placeholder branch.
            txvUserName.setText("");
        } else {
            if (TextUtils.isEmpty(userName)) {
                txvUserName.setText("");
            } else {
                imvPhoto.setBackgroundResource(getCustomPhotoSrc(userID));
                txvUserName.setText(getCustomPhotoName(userName));
            }
        }
    }

    /**
     * The first request for a user takes the current iconIndex and advances it; later requests
     * reuse the stored index. With iconIndex at 0, users 5, 7, 5 get user_icon_0, user_icon_1,
     * user_icon_0.
     */
    private int getCustomPhotoSrc(long userID) {
        int photoSrc;
        if (userImg.containsKey(userID)) {
            photoSrc = userImg.get(userID);
            photoSrc = userIcon[photoSrc % userIcon.length];
        } else {
            photoSrc = userIcon[iconIndex % userIcon.length];
            userImg.put(userID, iconIndex);
            iconIndex++;
        }
        return photoSrc;
    }

    /**
     * Unlike the other overload, this one never advances iconIndex; a negative colorIndex is
     * replaced by a random value from 0 to 9, and the result is stored for the user.
     */
    private int getCustomPhotoSrc(long userID, int colorIndex) {
        int photoSrc;
        if (userImg.containsKey(userID)) {
            photoSrc = userImg.get(userID);
            photoSrc = userIcon[photoSrc % userIcon.length];
        } else {
            if (colorIndex < 0) {
                colorIndex = new Random().nextInt(10);
            }
            photoSrc = userIcon[colorIndex % userIcon.length];
            userImg.put(userID, colorIndex);
        }
        return photoSrc;
    }

    /**
     * Keeps the last two characters, so "Zhang San" becomes "an". For a one-character name the
     * start index is -1, substring throws, and the catch returns the name unchanged.
     */
    private String getCustomPhotoName(String userName) {
        try {
            if (Utils.hasChineseChar(userName)) {//判断中文
                userName = userName.substring(userName.length() - 2, userName.length());
            } else {
                userName = userName.substring(userName.length() - 2, userName.length());
            }
        } catch (StringIndexOutOfBoundsException e) {
            //捕获异常只是为了防止名字过短截取时崩溃
        }
        return userName;
    }

    /**
     * Only failure needs handling; the start, complete and cancel callbacks do nothing.
     */
    @Override
    public void onLoadingStarted(String s, View view) {
    }

    /**
     * The view is the one passed to displayImage, so its tag is the PhotoAbout set just before
     * loading.
     */
    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        if (view != null) {
            PhotoAbout arg = (PhotoAbout) view.getTag();
            if (arg != null) {
                // A null URL forces the placeholder branch. If the saved colorIndex is
                // non-negative, iconIndex is reset to it, unless the user already has a
                // stored icon.
                setPhoto(arg.userID, arg.userName, null, arg.txvUserName, arg.imvPhoto, arg.colorIndex);
            }
        }
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
    }

    /**
     * 图片加载失败时重新显示默认头像所需的参数
     */
    public class PhotoAbout {
        public long userID;
        public String userName;
        public TextView txvUserName;
        public ImageView imvPhoto;
        /**
         * Holds the colorIndex the caller gave, -1 when the shorter overload was used.
         */
        public int colorIndex;
    }

}
