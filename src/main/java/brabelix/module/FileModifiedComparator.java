package brabelix.module;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator<Object>{

	@Override
	public int compare(Object object1, Object object2) {
		File file1=(File) object1;
		File file2=(File) object2;
		long
			 m1=file1.lastModified(),
			 m2=file2.lastModified();
		return m1-m2<0?-1:m1-m2>0?1:0;
	}

	
}
