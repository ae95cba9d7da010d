/*
 * Finds and unpacks zip-format archives, expanding archives nested inside them, and can zip a
 * directory tree back into a file. setFile accepts a path only if it fully matches the compiled
 * archive pattern p, and prepares a stack of folder names. extract then writes every entry under
 * extractPath joined with that stack, recursing into entries whose names match p and no ignore
 * pattern. lookup, lookup2Strings and lookupEntrys scan archives found under a directory and
 * filter entry names by a regular expression. setExtractPath and setFile must precede extract, and
 * run lets the extraction happen on another thread, reporting to the single registered listener.
 */
package hiro.yoshioka.extract;

import hiro.yoshioka.util.DirCleaner;
import hiro.yoshioka.util.FileList;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.zip.ZipOutputStream;

public class ArchiveManager implements IArchiveManager, Runnable {

    private static Log log = LogFactory.getLog(ArchiveManager.class);

    /** デフォルトの圧縮ファイル拡張子パターン */
    public static final String ARC_EXTENSION_PATTERN = "(.*)[.](jar|ear|war|zip)";

    /**
     * Each element is stored with one extra character at both ends, which extract strips before
     * compiling; addIgnorePattern rebuilds this array from ignorePatternList.
     */
    private String[] ignore_patterns = { "!hogehogehoge!" };

    /**
     * Kept as given even when it fails to compile, and handed to FileList by lookup and
     * lookupEntrys; only p falls back to the default.
     */
    private String targetArchiveExtentionPattern;

    /** 圧縮ファイル */
    File filePath;

    /** 展開先 */
    String extractPath = null;

    /** 展開先のパスを保持するスタック */
    Stack<String> stackPath = null;

    /** 展開先のフォルダ名[.jar] = new File(extractPath, folder_name); */
    String folder_name;

    /** 除外パターンのリスト */
    List<String> ignorePatternList = new ArrayList<String>();

    /** true:圧縮ファイル展開後削除，false圧縮ファイル展開後残す */
    private boolean doMelt = true;

    /** 展開処理を通知するためのオブザーバー */
    private ArchiveManagerListener observer;

    /**
     * Compiled, case-insensitive archive pattern, applied by setFile to the full path and by
     * extract to each entry name to decide on nested expansion.
     */
    Pattern p;

    /**
     * Lists archives under a folder that hold image entries and extracts those with more than two
     * matches into one target folder, each into its own subfolder. The archive pattern is a regex
     * over the absolute path, so setFile accepts only jars under that folder; entry names are
     * relative and do not match it, so nested archives stay unexpanded.
     */
    public static void main(String[] args) {

        try {
            ArchiveManager finder = new ArchiveManager();
            Map<File, List<ZipEntry>> ret = finder.lookup(new File("D:/tools/eclipse-SDK-4.4M4-win32-x86_64/eclipse/plugins"),
                    ".*[.](png|gif|jpg)");
            List<File> list = new ArrayList<File>(ret.keySet());
            Collections.sort(list);
            for (File zip_file : list) {
                List<ZipEntry> entryList = ret.get(zip_file);
                if (entryList.size() > 2) {
                    System.out.println("zip = " + zip_file.getAbsolutePath());
                    ArchiveManager extractor = new ArchiveManager();
                    extractor.setExtractPath("C:/tmp/icons1");
                    extractor.setArcExtensionPattern("D:/tools/eclipse-SDK-4.4M4-win32-x86_64/eclipse/plugins/.*[.]jar");
                    // Backslashes become forward slashes so a Windows path can match the
                    // slash-based pattern set just above.
                    extractor.setFile(zip_file.getAbsolutePath().replaceAll("\\\\", "/"));
                    extractor.extract();
                }
            }
            System.out.println("done...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArchiveManager() {
        this(ARC_EXTENSION_PATTERN);
    }

    /**
     * Compiles the pattern, falling back to the default on failure, and seeds ignorePatternList
     * with the initial ignore entry so later additions keep it.
     */
    public ArchiveManager(String pattern) {
        this.setArcExtensionPattern(pattern);

        for (int i = 0; i < ignore_patterns.length; i++) {
            ignorePatternList.add(ignore_patterns[i]);
        }
    }

    /**
     * 展開先をzipに圧縮してfilePathに書き出す。<br>
     * 保存先のディレクトリとなるextractPathは予め存在していなければならない。<br>
     */
    public void compress(String encoding) throws Exception {
        // top and the single root are both extractPath, so encode cuts that prefix plus one
        // separator from each file path to build entry names. filePath must be set, and the stream
        // is flushed and closed even when encode fails.
        File top = new File(ArchiveManager.this.extractPath);
        File[] files = { new File(extractPath) };
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(filePath));
        // Sets the character encoding used for entry names written to the archive.
        zos.setEncoding(encoding);
        try {
            encode(zos, files, top);
        } finally {
            zos.flush();
            zos.close();
        }
    }

    /**
     * Recurses into directories and writes one entry per regular file, so empty directories
     * produce no entry. Example: with top /tmp/out, file /tmp/out/a/b.txt becomes entry a/b.txt
     * after the prefix is cut and backslashes are turned into slashes.
     */
    void encode(ZipOutputStream zos, File[] files, File top) throws Exception {
        byte[] buf = new byte[1024];
        for (File f : files) {
            if (!f.isDirectory()) {
                String path = f.getPath();
                path = path.substring(top.getPath().length() + 1, path.length());
                path = path.replace('\\', '/');

                org.apache.tools.zip.ZipEntry ze = new org.apache.tools.zip.ZipEntry(path);
                zos.putNextEntry(ze);
                try (InputStream is = new BufferedInputStream(new FileInputStream(f))) {
                    // Copies in 1024-byte chunks until read returns -1; try-with-resources closes
                    // the input before the next file is visited.
                    for (;;) {
                        int len = is.read(buf);
                        if (len < 0) {
                            break;
                        }
                        zos.write(buf, 0, len);
                    }
                }
            } else {
                encode(zos, f.listFiles(), top);
            }
        }
    }

    /**
     * 圧縮ファイルとして認識させる拡張子パターン
     * 
     * @param pattern
     * @return <tt>true </tt>：拡張子パターンのセット完了<br>
     *         <tt>false</tt>：拡張子パターンのセット失敗<br>
     */
    public boolean setArcExtensionPattern(String pattern) {
        // Returns false when the pattern does not compile; p then holds the default, so setFile
        // still accepts .jar, .ear, .war and .zip paths.
        boolean ret = true;
        this.targetArchiveExtentionPattern = pattern;
        try {
            p = Pattern.compile(this.targetArchiveExtentionPattern, Pattern.CASE_INSENSITIVE);
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
            p = Pattern.compile(ARC_EXTENSION_PATTERN, Pattern.CASE_INSENSITIVE);
        }
        return ret;
    }

    /* (非 Javadoc)
     * @see hiro.yoshioka.extract.IArchiveManager#setFile(java.lang.String)
     */
    public boolean setFile(String filePath) {
        // matches() requires the whole path to fit the pattern, not just a suffix.
        Matcher mat = p.matcher(filePath);
        if (mat.matches()) {
            this.filePath = new File(filePath);
            String name = this.filePath.getName();
            this.stackPath = new Stack<String>();

            // Every dot in the file name becomes an underscore: lib.v2.jar gives folder
            // lib_v2_jar, pushed with a separator as the bottom of the stack, which createFilePath
            // places first in every output path.
            folder_name = name.replace('.', '_');
            this.stackPath.push(folder_name + File.separator);

            if (log.isDebugEnabled()) {
                log.warn("name=" + name + " foler_name=" + folder_name);
            }

            // With a null extractPath, File(String, String) resolves from folder_name alone, so
            // setExtractPath should come first. An existing directory of that name is handed to
            // DirCleaner.deleteAllDir and the result is logged.
            if (getCreatedDirAtExt().exists()) {
                DirCleaner cleaner = new DirCleaner(getCreatedDirAtExt().getAbsolutePath());
                log.info("Delete same Dirs " + cleaner.deleteAllDir());
            }
        } else {
            if (log.isWarnEnabled()) {
                log.warn("This file matched ignore pattern : " + filePath);
            }
            // A non-matching path leaves filePath, stackPath and folder_name as they were.
            return false;
        }
        return true;
    }

    /* (非 Javadoc)
     * @see hiro.yoshioka.extract.IArchiveManager#getExtractPath()
     */
    public String getExtractPath() {
        return extractPath;
    }

    /* (非 Javadoc)
     * @see hiro.yoshioka.extract.IArchiveManager#setExtractPath(java.lang.String)
     */
    public void setExtractPath(String path) {
        this.extractPath = path;
    }

    /* (非 Javadoc)
     * @see hiro.yoshioka.extract.IArchiveManager#getCreatedDirAtExt()
     */
    public File getCreatedDirAtExt() {
        // Combines extractPath and folder_name, which come from earlier setExtractPath and setFile
        // calls.
        File f = new File(extractPath, folder_name);
        if (log.isDebugEnabled()) {
            log.debug("Extract Dir :" + f);
        }
        return f;
    }

    /* (非 Javadoc)
     * @see hiro.yoshioka.extract.IArchiveManager#addIgnorePattern(java.lang.String)
     */
    public String addIgnorePattern(String patern) {
        // Wrapping in '!' gives the stored form that extract unwraps by dropping exactly the first
        // and last character. Example: ".*test.*[.]jar" is stored as "!.*test.*[.]jar!", and the
        // returned text lists every stored entry.
        ignorePatternList.add("!" + patern + "!");
        // Rebuilt on each call because extract reads the array, not the list.
        this.ignore_patterns = ignorePatternList.toArray(new String[ignorePatternList.size()]);
        return ignorePatternList.toString();
    }

    /**
     * 展開処理<br>
     * filePath を extractPath に展開する<br>
     * filePathがnullである場合なにも処理を行わない。<br>
     * <br>

     * @return
     */
    public boolean extract() {
        ZipFile zf = null;
        try {
            // Returns false without touching the disk when setFile never accepted a file; it also
            // returns false when the target cannot be created or an IOException escapes, after
            // printing its stack trace.
            if (filePath == null) {
                log.warn("filePath is null");
                return false;
            }
            File f = new File(extractPath);
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    log.warn("mkdir failed");
                    return false;
                }
            } else {
                if (log.isInfoEnabled()) {
                    log.info("extract dir : " + f);
                }
            }
            // The private extract closes this ZipFile in its finally block.
            zf = new ZipFile(filePath);
            extract(zf);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * dir 以下の圧縮ファイル内にあるエントリを探し返す
     * 
     * @param dir   対象ディレクトリ
     * @param regex　正規表現のパターン
     * @return 圧縮ファイルとそのファイルの中にあるエントリーマップ
     * @throws FileNotFoundException
     * @throws IOException
     */
    public Map<File, List<ZipEntry>> lookup(File dir, String regex) throws FileNotFoundException,
            IOException {
        // アーカイブファイルを探す
        FileList fl = new FileList(targetArchiveExtentionPattern);
        File[] fArcs = fl.getMatches(dir, -1);
        if (log.isInfoEnabled()) {
            log.info("target num of archive files:" + fArcs.length);
        }

        // Only archives with at least one matching entry get a key; as a HashMap its key order is
        // unspecified, which is why main sorts the keys.
        Map<File, List<ZipEntry>> fmap = new HashMap<File, List<ZipEntry>>();

        // アーカイブの中を探す
        for (int i = 0; i < fArcs.length; i++) {
            // Closed in finally even when enumeration throws, so the map ends up holding entries
            // of archives that are already closed.
            ZipFile zf = new ZipFile(fArcs[i]);
            Enumeration enums = zf.entries();
            try {
                while (enums.hasMoreElements()) {
                    ZipEntry ze = (ZipEntry) enums.nextElement();
                    String name = ze.getName();

                    if (!ze.isDirectory()) {
                        // Only non-directory entries whose full name matches regex are collected;
                        // an archive's list is created on its first hit.
                        if (name.matches(regex)) {
                            List<ZipEntry> list = null;
                            if (!fmap.containsKey(fArcs[i])) {
                                list = new ArrayList<ZipEntry>();
                                fmap.put(fArcs[i], list);
                            } else {
                                list = fmap.get(fArcs[i]);
                            }
                            list.add(ze);
                        }
                    }
                }
            } finally {
                if (zf != null) {
                    zf.close();
                }
            }
        }
        return fmap;
    }

    /**
     * dir以下で、regexにマッチするエントリの名前を全て文字列の配列として返す
     * 重複は許されない
     * @param dir
     * @param regex
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     */
    public String[] lookup2Strings(File dir, String regex) throws FileNotFoundException, IOException {
        Map<File, List<ZipEntry>> fmap = lookup(dir, regex);
        // Drops names found in several archives while keeping first-seen order, which follows the
        // HashMap's iteration. Example: two jars both holding icons/a.png yield that name once.
        Set<String> ret = new LinkedHashSet<String>();
        for (List<ZipEntry> lis : fmap.values()) {
            for (ZipEntry entry : lis) {
                ret.add(entry.getName());
            }
        }
        return ret.toArray(new String[ret.size()]);
    }

    /**
     * Keeps one archive open so entry streams can be read after lookupEntrys returns; the caller
     * ends it with dispose, and finalize also closes it. fZipEntries is filled by lookupEntrys,
     * not by the constructor.
     */
    public class EntryInfo {

        ZipFile fZipFile;

        ZipEntry[] fZipEntries;

        // 唯一のコンストラクタ
        private EntryInfo(File f) throws IOException {
            fZipFile = new ZipFile(f);
        }

        public Enumeration getEntries() {
            return fZipFile.entries();
        }

        /**
         * ZipFileをcloseする
         */
        @Override
        protected void finalize() throws Throwable {
            dispose();
            super.finalize();
        }

        public InputStream getInputStream(ZipEntry ze) throws ZipException, IOException {
            return fZipFile.getInputStream(ze);
        }

        public ZipEntry[] getZipEntries() {
            return fZipEntries;
        }

        public String getWithOutExtentionName(ZipEntry ze) {
            String name = ze.getName();
            // Greedy groups leave group 2 as the file name without its last extension:
            // icons/obj.16.png gives obj.16. A name with no dot makes matches() false, so group(2)
            // throws IllegalStateException.
            Pattern p = Pattern.compile("(.*/)?(.*)([.].*)");
            Matcher m = p.matcher(name);
            m.matches();
            return m.group(2);
        }

        public void dispose() {
            try {
                // An IOException on close is printed, not rethrown.
                if (fZipFile != null) {
                    fZipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * dir 以下の圧縮ファイルないにあるZipEntryの配列を返す
     * 
     * @param dir
     * @param regex
     * @return dir以下のアーカイブファイルが1つでない場合は<b>null</b>
     *  アーカイブが1つの時だけ実行する。
     * @throws FileNotFoundException
     * @throws IOException
     */
    public EntryInfo lookupEntrys(File dir, String regex) throws FileNotFoundException, IOException {
        // アーカイブファイルを探す
        FileList fl = new FileList(targetArchiveExtentionPattern);
        // Returns null unless exactly one archive is found, so callers must check for null;
        // otherwise the returned EntryInfo holds that archive open.
        File[] fArcs = fl.getMatches(dir, 1);
        if (log.isInfoEnabled()) {
            log.info("num of archive files:" + fArcs.length);
        }
        // アーカイブの中を探す
        if (fArcs.length != 1) {
            return null;
        }

        EntryInfo ei = new EntryInfo(fArcs[0]);

        List<ZipEntry> list = new ArrayList<ZipEntry>();
        Enumeration enums = ei.getEntries();
        while (enums.hasMoreElements()) {
            ZipEntry ze = (ZipEntry) enums.nextElement();
            String name = ze.getName();

            if (!ze.isDirectory()) {
                if (name.matches(regex)) {
                    list.add(ze);
                }
            }
        }
        // Holds only non-directory entries whose full name matches regex, in the archive's own
        // order.
        ei.fZipEntries = list.toArray(new ZipEntry[list.size()]);

        return ei;
    }

    //**************************************************************************
    // extract(ZipFile)
    //**************************************************************************
    private void extract(ZipFile zf) throws FileNotFoundException, IOException {
        // The stack's top element names the folder of the archive being read, pushed by setFile or
        // by the nested branch below, and popped once this archive's entries are done so the
        // caller's paths resume.
        Enumeration enums = zf.entries();
        if (log.isInfoEnabled()) {
            log.info(zf.toString());
        }
        try {
            while (enums.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) enums.nextElement();
                String name = ze.getName();

                // The observer hears every entry name, including ones later skipped.
                if (observer != null) {
                    observer.locationOfExtract(name);
                }
                File f = this.createFilePath(name);

                // 展開先の外を指すエントリは展開しない
                if (!f.getCanonicalFile().toPath().startsWith(new File(extractPath).getCanonicalFile().toPath())) {
                    log.warn("skip entry outside of extract dir : " + name);
                    continue;
                }

                // Directory entries only create their folder; nothing is written or recursed.
                if (ze.isDirectory()) {
                    processEntryDirectory(createFilePath(name));
                    continue;
                }

                if (log.isInfoEnabled()) {
                    log.info(f.toString());
                }

                // Parents are created even when the archive lists no directory entries for them.
                createParentDirectories(f);

                final int bufsize = 1024;
                byte[] buf = new byte[bufsize];
                int len;
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
                        BufferedInputStream input = new BufferedInputStream(zf.getInputStream(ze))) {
                    while ((len = input.read(buf, 0, bufsize)) != -1) {
                        bos.write(buf, 0, len);
                    }
                }

                // Set after both streams close, so no later write alters the timestamp.
                f.setLastModified(ze.getTime());

                // アーカイブ拡張子にマッチし、除外パターンに該当しない場合は入れ子で展開する
                Matcher mat = p.matcher(name);
                // Same pattern as setFile, so with the default pattern an entry such as
                // lib/inner.jar is expanded as well.
                if (mat.matches()) {
                    boolean isExpand = true;
                    for (int i = 0; i < ignore_patterns.length; i++) {
                        // 除外パターンは「!」で囲んで保持しているので、その内側で照合する
                        String ignore = ignore_patterns[i];
                        // Each ignore pattern is recompiled per candidate and must match the whole
                        // entry name, ignoring case.
                        Pattern pi = Pattern.compile(ignore.substring(1, ignore.length() - 1), Pattern.CASE_INSENSITIVE);
                        Matcher mati = pi.matcher(name);
                        if (mati.matches()) {
                            isExpand = false;
                            break;
                        }
                    }
                    if (isExpand) {
                        // Example: in lib.jar, entry x/inner.zip pushes x/inner_zip/, so its
                        // contents go to extractPath/lib_jar/x/inner_zip/ beside the written
                        // x/inner.zip; createFilePath("") yields that folder, stamped with the
                        // entry's time.
                        stackPath.push(name.replace('.', '_') + File.separator);
                        processEntryDirectory(createFilePath(""), ze.getTime());
                        // The recursive call closes this new ZipFile and pops the pushed name;
                        // afterwards the nested file is deleted when doMelt is true.
                        extract(new ZipFile(f));
                        if (doMelt) {
                            f.delete();
                        }
                    }
                }
            }
            // At the outermost level this removes the folder pushed by setFile, leaving the stack
            // empty, so setFile must run again before another extract.
            if (!stackPath.empty()) {
                stackPath.pop();
            }
        } finally {
            if (zf != null) {
                zf.close();
            }
        }
    }

    //**************************************************************************
    // createFilePath(String entry)
    //**************************************************************************
    protected File createFilePath(String entry) throws IOException {
        // Iteration goes bottom to top, so the outer archive's folder comes first: stack
        // [lib_jar/, x/inner_zip/] with entry a.txt gives extractPath/lib_jar/x/inner_zip/a.txt.
        StringBuilder path = new StringBuilder();
        for (String p : stackPath) {
            path.append(p);
        }
        return new File(new File(extractPath, path.toString()), entry);
    }

    //**************************************************************************
    // createParentDirectories(File entry)
    //**************************************************************************
    protected void createParentDirectories(File entry) throws IOException {
        // Only a missing parent is created; an existing one is left as is.
        if (!entry.getParentFile().exists()) {
            processEntryDirectory(entry.getParentFile());
        }
    }

    //**************************************************************************
    // processEntryDirectory(File, long)
    //**************************************************************************
    protected void processEntryDirectory(File fileDir, long time) throws IOException {
        // Creates the folder if needed, then stamps it with the given time; used for the folder of
        // a nested archive.
        processEntryDirectory(fileDir);
        fileDir.setLastModified(time);
    }

    //**************************************************************************
    // processEntryDirectory(File)
    //**************************************************************************
    protected void processEntryDirectory(File fileDir) throws IOException {
        // Neither a clash with an existing file nor a failed mkdirs throws; both only log, and a
        // later file write beneath the path then fails with an IOException that makes extract()
        // return false.
        if (fileDir.exists()) {
            if (!fileDir.isDirectory()) {
                if (log.isWarnEnabled()) {
                    log.warn("exists same dir [" + fileDir + "]");
                }
            }
            return;
        }
        if (!fileDir.mkdirs()) {
            if (log.isWarnEnabled()) {
                log.warn("fault mkdirs [" + fileDir + "].");
            }
        }
    }

    /**
     * 自身をスレッド化するためのメソッド<br>
     * 実装自体はextractメソッドを呼び出しているだけ。<br>
     */
    public void run() {
        // Lets a Thread run the extraction; a registered listener receives the same true or false
        // that extract() returns.
        boolean ret = this.extract();
        if (observer != null) {
            observer.doneExtract(ret);
        }
    }

    /**
     * 展開処理の状態を報告するためにオブザーバー登録する。
     * 
     * @param listener
     */
    public void addArchiveManagerListener(ArchiveManagerListener listener) {
        // Only one listener is kept; a later call replaces the previous one, and null removes it.
        observer = listener;
    }

}
