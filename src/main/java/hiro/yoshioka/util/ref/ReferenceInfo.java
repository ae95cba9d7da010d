/*
 * Records a snapshot of an object with its creation time: hash code, toString text, class and,
 * optionally, the calling stack frames. Calling removed() freezes the elapsed time. toString
 * labels the record by type and prints the hash, age, class and up to three frames.
 */
package hiro.yoshioka.util.ref;

import hiro.yoshioka.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

class ReferenceInfo {
	/**
	 * toString compares type by reference, so callers must pass these constants and not equal
	 * strings.
	 */
	public static String PHANTOM = "PHANTOM";
	public static String WEAK = "WEAK";
	
	private long fTime; //全オブジェクトの生存時間を測定する
	int fHashCode;
	String fText;
	Class fClazz;
	List<StackTraceElement> fStackTraceElementList =	new ArrayList<StackTraceElement>(); 
			
	private boolean fRemoved;
	private String type;
	protected ReferenceInfo(String type,Object obj) {
		this(type,obj,false);
	}
	protected ReferenceInfo(String type,Object obj, boolean recordMe) {
		this.fTime = System.currentTimeMillis();
		this.type = type;
		// With a null object, the hash code stays 0 and the text and class stay null.
		if (obj != null) {
			this.fHashCode = obj.hashCode();
			this.fText = obj.toString();
			this.fClazz = obj.getClass();
			
		}
		
		if(recordMe){
			inferCaller();
		}
	}
	private void inferCaller(){
		//呼び出し元をメモする
		StackTraceElement[] stack = (new Throwable()).getStackTrace();
		
		for(int ix =0; ix < stack.length; ix++){
			StackTraceElement stackTraceElement = stack[ix];
			String cname = stackTraceElement.getClassName();
			// Frames whose class name contains this prefix are skipped, including this class's own
			// frames, so the list starts at the first outside caller.
			if(cname.indexOf("hiro.yoshioka.util.ref.Reference")>= 0){
				//そのまま
			}else{
				fStackTraceElementList.add(stackTraceElement);
			}
			
		}
		
		
	}
	
	public void removed(){
		// fTime turns from a start timestamp into elapsed milliseconds. For example, created at
		// 1000 and removed at 1250 gives 250.
		this.fTime = (System.currentTimeMillis() - this.fTime );
		this.fRemoved = true;
	}


	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder buf = new StringBuilder();
		if (type == PHANTOM) {
			buf.append("[PHANTOM]Call finalizer ");
		} else if (type == WEAK) {
			buf.append("[WEAK]lost referent ");
		}
		buf.append(" HASH-CD/ALIVED-TIME/INFO[").append(Integer.toHexString(this.fHashCode));
		buf.append("/");
		// Before removal, the age is computed live from the stored start time.
		if(this.fRemoved){
			buf.append(fTime);
		}else{
			//まだ参照が残っている状態を知らせる
			buf.append(System.currentTimeMillis()- fTime);
		}
		buf.append("/").append(this.fClazz);
		for (int i = 0; i < this.fStackTraceElementList.size() && i< 3; i++) {
			buf.append(StringUtil.LINE_SEPARATOR);
			buf.append("  stack : ").append(i).append(" [").append(fStackTraceElementList.get(i)).append("]");
		}
		return buf.toString();
	}
}
