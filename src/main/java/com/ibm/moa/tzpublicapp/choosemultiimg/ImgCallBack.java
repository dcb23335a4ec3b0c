package com.ibm.moa.tzpublicapp.choosemultiimg;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载完成后传值------主要是图片和对应的imageview
 *
 */
public interface ImgCallBack {
    /**
     * 显示图片而产生的回调
     */
    public void resultImgCall(ImageView img, Bitmap bitmap);
}
