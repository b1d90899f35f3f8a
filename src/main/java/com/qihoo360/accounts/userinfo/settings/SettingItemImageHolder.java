/*
 * Binds one settings row that shows an image area. It fills in the title, then rebuilds the image
 * container: the avatar item gets a single large avatar, and every other item gets a short row of
 * small circular avatars. The row click is forwarded to the model's own listener. Each image path
 * first clears the container and then adds newly built ImageViews, which are loaded through the
 * image loader with memory caching and the model's default image.
 */
package com.qihoo360.accounts.userinfo.settings;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.loader.QucImageLoader;
import com.qihoo360.accounts.ui.tools.DensityUtil;
import com.qihoo360.accounts.userinfo.settings.model.SettingItemModel;
import com.qihoo360.accounts.userinfo.settings.widget.recycler.RecyclerViewHolder;

import java.util.ArrayList;

public class SettingItemImageHolder extends RecyclerViewHolder<SettingItemModel> {

    public SettingItemImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(final SettingItemModel data, final int position) {
        // A title id of zero or less means no title is set, so the title text is left as it is.
        if (data.getTitleId() > 0) {
            setText(R.id.setting_item_title, ResourceReadUtils.getString(mAdapter.getContext(), data.getTitleId()));
        }

        // 头像项
        if (data.getId() == 1) {
            // An empty content string means no avatar URL is known, so the bundled default
            // drawable is shown instead of a remote load.
            if (TextUtils.isEmpty(data.getContent())) {
                loadDefaultImage(data.getDefaultImgId());
            } else {
                loadSquareAvatar(data.getContent(), data.getDefaultImgId());
            }
        } else {
            loadCircleAvatar(data);
        }

        setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener on the model is optional; when present it receives the position
                // passed in at bind time.
                if(data.getOnClickListener() != null) {
                    data.getOnClickListener().onItemClicked(position);
                }
            }
        });
    }

    private void loadDefaultImage(int defaultImgID) {
        // Without a valid drawable id the method returns before clearing the container, so
        // whatever views it already holds are kept.
        if (defaultImgID <= 0) {
            return;
        }

        LinearLayout layout = getView(R.id.setting_item_img_container);
        layout.removeAllViews();
            ImageView imageView = new ImageView(mAdapter.getContext());
            // 52dp is the same size generateImageView gives the square avatar, so the default and
            // the loaded avatar take the same space.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(mAdapter.getContext(), 52), DensityUtil.dip2px(mAdapter.getContext(), 52)));
            imageView.setImageResource(ResourceReadUtils.getImageResId(mAdapter.getContext(), defaultImgID));
            layout.addView(imageView);
    }

    private void loadSquareAvatar(String url, int defaultImg) {
        LinearLayout layout = getView(R.id.setting_item_img_container);
        layout.removeAllViews();
        ImageView imageView = generateImageView(url, 150, 150, false, defaultImg);
        layout.addView(imageView);
    }

    private void loadCircleAvatar(SettingItemModel data) {
        LinearLayout layout = getView(R.id.setting_item_img_container);
        layout.removeAllViews();
        ArrayList<String> imageUrlList = data.getAvatars();
        // Example: with one URL nothing is shown; with five URLs the loop adds the first three at
        // 30dp each and the ellipsis drawable follows them.
        if (imageUrlList == null || imageUrlList.size() <= 1) {
            return; // 少于两个账号时不显示头像列表
        }

        for (int i = 0; i < Math.min(imageUrlList.size(), 3); i++) {
            ImageView imageView = generateImageView(imageUrlList.get(i), 50, 50, true, data.getDefaultImgId());
            layout.addView(imageView);
        }

        if (imageUrlList.size() > 3) {
            ImageView imageView = new ImageView(mAdapter.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtil.dip2px(mAdapter.getContext(), 5);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.qihoo_accounts_settings_ellipsis);
            layout.addView(imageView);
        }
    }

    private ImageView generateImageView(String url, int reqWidth, int reqHeight, boolean isCircle, int defaultImg) {
        ImageView imageView = new ImageView(mAdapter.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The on-screen size (30dp circle, 52dp square) is separate from reqWidth and reqHeight,
        // which are passed only to the loader as the requested image size.
        int size = DensityUtil.dip2px(mAdapter.getContext(), isCircle ? 30 : 52);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = DensityUtil.dip2px(mAdapter.getContext(), 5);
        imageView.setLayoutParams(params);
        new QucImageLoader.Builder(mAdapter.getContext()).setUrl(url).setReqWidth(reqWidth).setReqHeight(reqHeight).toCircleImage(isCircle).hasMemeoryCache(true).setDefaultImage(defaultImg).setImageView(imageView).create().loadImage();
        return imageView;
    }
}
