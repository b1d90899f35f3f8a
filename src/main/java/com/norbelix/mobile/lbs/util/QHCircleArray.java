/*
 * Keeps a bounded, time-ordered history of QHLocation copies, oldest first. When the history is
 * full, add recycles the oldest object by copying new data into it. getTimeAgo walks from newest
 * to oldest using elapsed-realtime stamps.
 */
package com.norbelix.mobile.lbs.util;

import android.annotation.SuppressLint;

import com.norbelix.mobile.lbs.location.QHLocation;

import java.util.LinkedList;
import java.util.List;

public class QHCircleArray
{
	private int capacity = 20;
	private final List<QHLocation> list;

	public QHCircleArray(int capacity)
	{
		this.capacity = capacity;
		this.list = new LinkedList<QHLocation>();
	}

	public void add(QHLocation data)
	{
		QHLocation save;
		if (list.size() >= capacity)
		{
			save = list.remove(0);
			save.set(data);
		}
		else
		{
			save = new QHLocation(data);
		}
		
		list.add(save);
	}

	public QHLocation getLast()
	{
		if (list.size() > 0)
		{
			return list.get(list.size() - 1);
		}

		return null;
	}

	@SuppressLint("NewApi")
	public QHLocation getTimeAgo(long time)
	{
		if (list.size() == 0) return null;
		
		long now = QHUtil.elapsedRealtimeNanos();
		
		QHLocation result = null;
		for (int i = list.size() - 1; i >= 0; --i)
		{
			QHLocation loc = list.get(i);
			long interval = (now - loc.getElapsedRealtimeNanos()) / QHUtil.MILLI_TO_NANO;
			// Returns the oldest entry still within time ms: with ages of 1, 3 and 6 s and time
			// 4000, it returns the 3 s entry. If even the newest is older than time, the newest is
			// returned.
			if (interval > time && interval > 0)
			{
				return result == null ? loc : result;
			}
		
			result = loc;
		}

		return result;
	}
}
