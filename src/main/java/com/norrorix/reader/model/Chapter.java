/*
 * Pairs a chapter title with its epublib Resource; both stay null until their setters are called.
 */
package com.norrorix.reader.model;

import nl.siegmann.epublib.domain.Resource;

public final class Chapter {
	private String title;
	private Resource resource;

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setResource(Resource resource) {
		this.resource = resource;
	}

	public final Resource getResource() {
		return resource;
	}
}
