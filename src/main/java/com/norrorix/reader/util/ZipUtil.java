/*
 * Extracts every entry of a zip file under an output directory and rejects entries that would land
 * outside it. Each entry's target is outPathString plus the entry name, made canonical and
 * compared with the base from baseDirectoryPath. Directory entries are created. File entries are
 * copied in 2 KB blocks, overwriting existing files.
 */
package com.norrorix.reader.util;

import java.io.IOException;

public final class ZipUtil {
    public static void unzip(String zipFileString, String outPathString) throws IOException {
        java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(new java.io.File(zipFileString));
        java.util.zip.ZipEntry zipEntry;
        java.io.OutputStream out;
        java.io.InputStream in;
        java.util.Enumeration enumeration = zipFile.entries();
        byte[] byteArray = new byte[2048];
        String basePath = baseDirectoryPath(outPathString);
        while(enumeration.hasMoreElements()) {
        	int len = 0;
            zipEntry = (java.util.zip.ZipEntry)enumeration.nextElement();
            
            java.io.File file = new java.io.File(outPathString + zipEntry.getName());
            String filePath = file.getCanonicalPath();
            // With outPathString "/data/out/", the entry "../x" resolves to "/data/x", which lacks
            // the "/data/out/" prefix. The zip is then closed and an IOException is thrown, and
            // entries extracted before it stay on disk.
            if (!filePath.equals(basePath) && !filePath.startsWith(basePath)) {
                zipFile.close();
                throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
            }
            
            if(zipEntry.isDirectory()) {
                file.mkdirs();
            } else {
                if(!file.getParentFile().exists())
                	file.getParentFile().mkdirs();
                out = new java.io.FileOutputStream(file);
                in = zipFile.getInputStream(zipEntry);
                while((len = in.read(byteArray)) > 0) {
                    out.write(byteArray, 0, len);
                }
                in.close();
                out.flush();
                out.close();
            }
        }
        zipFile.close();
    }

    /**
     * Targets are built by plain concatenation, so "/data/book" plus "a.txt" gives
     * "/data/booka.txt". Without a trailing separator the base is therefore the parent, "/data".
     */
    private static String baseDirectoryPath(String outPathString) throws IOException {
        java.io.File base = new java.io.File(outPathString);
        if (!outPathString.endsWith("/") && !outPathString.endsWith(java.io.File.separator)) {
            java.io.File parent = base.getAbsoluteFile().getParentFile();
            if (parent != null)
                base = parent;
        }
        String path = base.getCanonicalPath();
        // The appended separator keeps a sibling such as "/data/outer" from passing the prefix
        // test for "/data/out/".
        return path.endsWith(java.io.File.separator) ? path : path + java.io.File.separator;
    }
}
