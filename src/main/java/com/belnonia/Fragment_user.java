package com.belnonia;

import com.ralmevia.wall_views.GroupList;

/**
 * The wall's user fragment: the user's groups and the other groups to join (GroupList).
 */
public class Fragment_user extends GroupList {
}
