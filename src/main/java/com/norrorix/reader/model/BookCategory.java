/*
 * Plain record of a book category's id, name and image url.
 */
package com.norrorix.reader.model;

public final class BookCategory {

	public int categoryId;
	public String name;
	public String imageUrl;
}
