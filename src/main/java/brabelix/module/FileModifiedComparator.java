/*
 * Orders files by last-modified time, oldest first, returning only -1, 0 or 1.
 */
package brabelix.module;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator<File>{

	@Override
	public int compare(File file1, File file2) {
		long
			 m1=file1.lastModified(),
			 m2=file2.lastModified();
		return m1-m2<0?-1:m1-m2>0?1:0;
	}

	
}
