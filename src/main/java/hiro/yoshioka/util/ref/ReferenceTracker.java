/*
 * Registers objects under phantom or weak references that share one queue, and a daemon thread
 * started when the class loads waits on that queue and logs each tracked object's info once the
 * collector enqueues its reference. The reference-to-info map is shared by registering callers,
 * the handler thread and dump, which prints the entries still waiting. Tracking of an object
 * begins only when phantomTrace or weakTrace is called for it.
 */
package hiro.yoshioka.util.ref;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * finalize()が呼ばれているかどうか確認する
 */
public class ReferenceTracker {
	private static Log log = LogFactory.getLog(ReferenceTracker.class);
	
	/**
	 * Both kinds of reference are registered with this queue, and the handler thread is the only
	 * code shown that reads from it.
	 */
	private static ReferenceQueue queue = new ReferenceQueue();
	/**
	 * Keeps each Reference strongly reachable until dequeued; an unreachable Reference is never
	 * enqueued.
	 */
	static Map<Reference, ReferenceInfo> fTraceReferenceMap = Collections.synchronizedMap(new HashMap<Reference, ReferenceInfo>());
	
	static {
		//ここで起動
		Thread handler = new ReferenceHandler();
		handler.setPriority(Thread.MAX_PRIORITY);
		// Daemon status matters because run never returns normally, so a non-daemon handler would
		// keep the JVM alive.
		handler.setDaemon(true);
		handler.start();
	}
	
	public static void main(final String[] arg){
	}
	
	private static class ReferenceHandler extends Thread{
		//オブジェクトの状態の確認スレッド
		public void run(){
			try {
				log.info("ReferenceHandler started...");
				// queue.remove() blocks until the collector enqueues a tracked reference.
				while(true) {
					Reference reference = queue.remove();
					// Removing the entry releases the Reference and stamps its lifetime.
					ReferenceInfo info = fTraceReferenceMap.remove(reference);
					info.removed();
					Object o = reference.get();
					log.info (new StringBuilder("object finalized:").append(info).toString());
					if (o != null) {
						reference.clear();
					}
				}
			} catch (Exception e) {
				// Any exception ends the loop and the thread after logging, so later enqueued
				// references are not drained and their map entries stay.
				log.fatal("",e);
			}
		}
	}
	/**
	* PhantomReferenceを使い指定されたオブジェクトがメモリ上から破棄される事を確認します。
	* PhantomReferenceは破棄されようとするオブジェクトがReferenceQueueに入るとfinalize()の
	* 後に破棄されるようになります。
	*/
	public static PhantomReference phantomTrace(Object o,boolean recordMe) {
		
		PhantomReference ref = new PhantomReference(o, queue);
		// recordMe is only passed through to the ReferenceInfo.
		fTraceReferenceMap.put(ref, new ReferenceInfo(ReferenceInfo.PHANTOM ,o,recordMe));
		return ref;
	}
	
	/**
	* PhantomReferenceを使い指定されたオブジェクトがメモリ上から破棄される事を確認します。
	* PhantomReferenceは破棄されようとするオブジェクトがReferenceQueueに入るとfinalize()の
	* 後に破棄されるようになります。
	*/
	public static PhantomReference phantomTrace(Object o) {
		// Same as the two-argument form with recordMe set to false.
		return phantomTrace(o,false);
	}

	 /**
	* WeakReferenceを使い指定されたオブジェクトがメモリ上から破棄される事を確認します。
	* WeakReferenceは破棄されようとするオブジェクトがReferenceQueueに入るとfinalize()
	* の前に破棄されることもあります。
	*/
	public static WeakReference weakTrace(Object o) {
		WeakReference ref = new WeakReference(o, queue);
		// Weak entries use the constructor without the recordMe flag.
		fTraceReferenceMap.put(ref, new ReferenceInfo(ReferenceInfo.WEAK,o));
		return ref;
	}
	
	
	  /**
	   * refの中身をダンプ
	   */
	public static void dump() {
		// The size is read before taking the lock, so it can differ from the entries printed if
		// another thread registers or the handler removes one in between.
		System.out.println(new StringBuilder("-- ReferenceTracking Object list -----[").append(fTraceReferenceMap.size()).append("]").toString());
		
		// Iterating a synchronizedMap view requires holding its lock; without it, a concurrent put
		// or remove can throw ConcurrentModificationException.
		synchronized (fTraceReferenceMap) {
			for (Iterator ite = fTraceReferenceMap.entrySet().iterator(); ite.hasNext();) {
				Map.Entry entry = (Map.Entry) ite.next();
				System.out.println(entry.getValue());
			}
		}
		System.out.println("------------------------------------------");
	}
	
}
