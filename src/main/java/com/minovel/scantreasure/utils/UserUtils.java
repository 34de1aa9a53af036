/*
 * Keeps the signed-in user's profile as a JSON string in preferences and fills avatar and name
 * views. saveUserInfo, getUserInfo and changeNickName share the "user_info_tag" entry. Reads and
 * edits only happen while the "user_login_tag" flag is true. deleteUserInfo clears that flag along
 * with the token and unionid entries. The two setHeadImg overloads load a circle-cropped avatar
 * with Glide, and setUserName picks between nickname and masked phone.
 */
package com.minovel.scantreasure.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.HttpUserBean;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class UserUtils {
    /**
     * Stores the string exactly as given and replaces any earlier value; it does not set the login
     * flag, so getUserInfo still returns null until that flag is true.
     */
    public static void saveUserInfo(Context context ,String userinfo){
        PreferenceUtil.putString(context,"user_info_tag",userinfo);
    }
    /**
     * Blanks the profile, token and unionid and sets the login flag to false, so afterwards
     * getUserInfo returns null and changeNickName does nothing.
     */
    public static void deleteUserInfo(Context context){
        PreferenceUtil.putString(context,"user_info_tag","");
        PreferenceUtil.putString(context,"user_token_tag","");
        PreferenceUtil.putBoolean(context,"user_login_tag",false);
        PreferenceUtil.putString(context,"unionid_tag","");
    }
    /**
     * Returns Object, so callers must cast to HttpUserBean.HttpUserInfoBean; when the login flag
     * is false nothing is parsed and null comes back.
     */
    public static Object getUserInfo(Context context){
        if (isLoging(context) ){
            String userinfo = PreferenceUtil.getString(context, "user_info_tag", "");
            // Built with the same type adapter factory as changeNickName so both methods parse the
            // stored JSON identically.
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
            HttpUserBean.HttpUserInfoBean  user = gson.fromJson(userinfo,HttpUserBean.HttpUserInfoBean.class);
            return user;
        }
        return null;
    }

    /**
     * Read-modify-write of the stored profile: an empty or null argument keeps the old value, e.g.
     * ("Tom", "") changes only the nickname.
     */
    public static void changeNickName(Context context ,String nickName,String avatarUrl){
        if (isLoging(context) ){
            String userinfo = PreferenceUtil.getString(context, "user_info_tag", "");
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
            HttpUserBean.HttpUserInfoBean  user = gson.fromJson(userinfo,HttpUserBean.HttpUserInfoBean.class);
            if(!TextUtils.isEmpty(nickName)){
                user.setNickName(nickName);
            }

            if(!TextUtils.isEmpty(avatarUrl)){
                user.setAvatarUrl(avatarUrl);
            }
            // Written back with serializeNulls, so fields that are null stay in the JSON as
            // explicit nulls rather than being dropped.
            String czjuserInfo = new GsonBuilder().serializeNulls().create().toJson(user);
            saveUserInfo(context,czjuserInfo);
        }
    }

    public static boolean isLoging(Context context){
        return PreferenceUtil.getBoolean(context,"user_login_tag",false);
    }
    public static void setHeadImg(Context context, final String url, final ImageView view){
                // Clears any background first so only the loaded image shows behind the view.
                view.setBackground(null);
                // A null url uses the fallback drawable. A failed load goes through the listener
                // and, if that returns false, shows the error drawable. Both are the default head
                // image.
                Glide.with(context).load(url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fallback(R.mipmap.user_head)
                        .apply(RequestOptions.circleCropTransform())
                        .error(R.mipmap.user_head)
                        .listener(new RequestListener<Drawable>() {
                            // Treats the url as a local file path. A decoded bitmap is set
                            // directly, without the circle crop, and returning true keeps it.
                            // Otherwise returning false leaves Glide's own failure handling in place.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Fall back to treating the url as a local file path
                                Bitmap bitmap = BitmapFactory.decodeFile(url);
                                if(null != bitmap){
                                    view.setImageBitmap(bitmap);
                                    return true;
                                }
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide put the circle-cropped drawable into
                                // the view itself.
                                return false;
                            }
                        })
                        .into(view);
    }
    public static void setHeadImg(Context context, int resId  , ImageView view){
        // Unlike the url overload there is no error drawable or listener here, only the fallback.
        Glide.with(context).load(Integer.valueOf(resId)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).apply(RequestOptions.circleCropTransform()).fallback(R.mipmap.user_head).into(view);
    }
    /**
     * With an empty nickname the phone must have at least 7 characters, or substring throws;
     * characters 3 to 6 are masked, e.g. "13812345678" becomes "138****5678".
     */
    public static void setUserName(String nickname,String phone, TextView tv_user_name){
        if(!TextUtils.isEmpty(nickname)) {
            tv_user_name.setText(nickname);
        }else{
            tv_user_name.setText(phone.substring(0,3)+"****"+phone.substring(7,phone.length()));
        }
    }
}
