/*
 * Keeps one static last-in-first-out list of page records as HashMaps, shared by the whole
 * process. BookInfoTabs pushes a record here for each page it opens. pop and peek on an empty list
 * throw IndexOutOfBoundsException.
 */
package com.norrorix.reader.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PageStack {

	private static List stack = new ArrayList();
	
	/**
	 * 出栈（删除顶元素）
	 */
	public static HashMap pop(){
		return (HashMap) stack.remove(stack.size() - 1);
	}
	
	/**
	 * 入栈（添加元素）
	 */
	public static void push(HashMap object){
		stack.add(object);
	}
	
	/**
	 * 返回顶元素
	 */
	public static HashMap peek(){
		return (HashMap) stack.get(stack.size() - 1);
	}
	
	/**
	 * 栈中是否只有一个元素
	 */
	public static boolean isSingle(){
		return (stack.size() == 1);
	}
	
	/**
	 * 是否为空
	 */
	public static boolean isEmpty(){
		return (stack.size() == 0);
	}

	public static void clear() {
		stack.clear();
	}
}
