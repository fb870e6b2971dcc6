/*
 * Declares an activity with no behavior beyond AppCompatActivity.
 */
package com.ralmevia.wall_views;

import androidx.appcompat.app.AppCompatActivity;

public class ShowVideoView extends AppCompatActivity {
}
