/*
 * A callback that reports a slide's view type and slide type.
 */
package com.syveZa;

public interface CurrentSlideInterface {

    void viewType(int viewtype,String slide_type);



}
