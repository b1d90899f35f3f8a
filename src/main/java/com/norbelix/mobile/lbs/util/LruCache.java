/*
 * Access-ordered LinkedHashMap capped at maxCapacity, 1000 by default; each put beyond the cap
 * evicts the least recently accessed entry.
 */
package com.norbelix.mobile.lbs.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache extends LinkedHashMap<String, Object>
{
	private static final long serialVersionUID = 1222263379768558815L;
	private final int maxCapacity;

	public LruCache()
	{
		this(1000);
	}

	public LruCache(int size)
	{
		// The true flag makes get move an entry to the newest position.
		super(size, 0.75F, true);
		this.maxCapacity = size;
	}

	public synchronized boolean removeEldestEntry(Map.Entry<String, Object> eldest)
	{
		return this.size() > this.maxCapacity;
	}

	public synchronized Object get(Object key)
	{
		return super.get(key);
	}
	
	public synchronized Object put(String key, Object value)
	{
		return super.put(key,value);
	}
};
