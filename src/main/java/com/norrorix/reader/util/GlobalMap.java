/*
 * Holds a single static HashMap that the whole process shares as a cache.
 */
package com.norrorix.reader.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局共享数据
 */
public final class GlobalMap {
	public static Map cache = new HashMap();
}
