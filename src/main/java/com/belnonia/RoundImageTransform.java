package com.belnonia;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/** Glide transformation of the profile picture in Personal_info: crops the image to a circle. */
public class RoundImageTransform extends CircleCrop {
}
