/*
 * Empty abstract base typed by T that declares RecyclerView.OnItemTouchListener and leaves all of
 * its methods to subclasses.
 */
package com.solranex.core.iface;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OnItemTouchListener<T> implements RecyclerView.OnItemTouchListener {



}
