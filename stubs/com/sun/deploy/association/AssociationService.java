/*
 * Stand-in for the Java deployment toolkit's Windows AssociationService. This machine registers no
 * program for a file type, so no association is found.
 */
package com.sun.deploy.association;

import java.net.URL;

public class AssociationService {
	public Association getFileExtensionAssociation(String fileExtension) {
		return null;
	}

	public Association getAssociationByContent(URL url) {
		return null;
	}
}
