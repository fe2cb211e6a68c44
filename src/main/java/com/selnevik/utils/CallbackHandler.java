/*
 * Keeps one process-wide list of weakly referenced receivers and delivers each CallbackMessage to
 * every receiver still alive. Instances only start and finalize a native side. Because the list is
 * static, receivers registered through any instance share it.
 */
package com.selnevik.utils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallbackHandler{
	
	private static final Log LOG = Log.getLog(); 

	/**
	 * With weak references, a receiver nothing else holds is dropped without being unregistered;
	 * the copy-on-write list lets the loops below remove entries without breaking their iteration.
	 */
	private static List<WeakReference<Receiver>> m_receivers = new CopyOnWriteArrayList<WeakReference<Receiver>>();
    
    public static interface Receiver{
    	void handleMessage(Object msg);
    }
    
    public static void receive(CallbackMessage msg){
    	
    	for (WeakReference<Receiver> ref : m_receivers) {
    		if(ref != null && ref.get() != null){
    			
    			ref.get().handleMessage(msg);
    			
    		}else{
    			// Cleared references are pruned as the loop meets them.
    			m_receivers.remove(ref);
    		}
		}
    	
    }
    
    
    public void start(){
    	native_start();
    }
   
    public void registerReceiver(Receiver receiver){
    	if(receiver != null){
    		// Nothing checks for duplicates: registering the same receiver twice delivers each
    		// message twice, and each unregister call removes one entry.
    		m_receivers.add(new WeakReference<Receiver>(receiver));
    	}
    }
    
    public boolean unregisterReceiver(Receiver receiver){
    	
    	if(receiver != null){
		   for (WeakReference<Receiver> ref : m_receivers) {
	    		if(ref != null && ref.get() != null){
	    			
	    			if(ref.get() == receiver){
	    				// Returns true after removing the first matching entry; the method returns
	    				// false when no live entry matches.
	    				return m_receivers.remove(ref);
	    			}
	    			
	    		}else{
	    			m_receivers.remove(ref);
	    		}
			}
    	}
    	
    	

    	return false;
    }
    
    public final native void triggerCallback();
    
    @Override
    protected void finalize() throws Throwable
    {
	native_finalize();
	super.finalize();
    }
	
    private final native void native_start();
    private final native void native_release();
    private final native void native_finalize();
    
    
}
