/*
 * Queues runnables under integer tags until runEvents fires that tag. After a tag has fired, later
 * posts for it run at once. While suspended, it holds both fired runnables and incoming messages.
 * Pending runnables live in per-tag stacks, and the fired-tag set decides whether postEvent queues
 * or runs them. The shared suspended flag gates both paths, and postForTags chains one wrapper
 * through several tags so that it runs once all of them have fired.
 */
package com.allara.viewutils;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.core.util.Pair;

import java.util.Stack;

public class EventManager extends Handler {

    /**
     * Runnables still waiting for their tag to fire; a tag's stack is removed once runEvents
     * drains it.
     */
    protected SparseArray<Stack<Runnable>> eventRunnables = new SparseArray<>();
    /**
     * Tags that have fired; absent keys read as false, so an unknown tag counts as not fired.
     */
    protected SparseBooleanArray triggeredTags = new SparseBooleanArray();

    /**
     * Copies of messages that arrived while suspended, replayed by resume.
     */
    protected Stack<Message> msgStack = new Stack<>();

    /**
     * Tag and runnable pairs held back while suspended, replayed through postEvent on resume.
     */
    protected Stack<Pair<Integer,Runnable>> suspendedStack = new Stack<>();

    protected boolean suspended;

    /**
     * Creates and stores an empty stack on first lookup, so callers never get null.
     */
    protected Stack<Runnable> getRunnables(int tag){
        Stack<Runnable> eventStack = eventRunnables.get(tag);
        if(eventStack == null){
            eventStack = new Stack<>();
            eventRunnables.put(tag, eventStack);
        }
        return eventStack;
    }


    // Runnable that is told which tag triggered it; the plain run() does nothing
    public abstract class TaggedRunnable implements Runnable{

        @Override
        public final void run() {
        }

        public abstract void run(int tag);

    }

    protected void run(int tag, Runnable r){

        if(r instanceof TaggedRunnable){
            ((TaggedRunnable) r).run(tag);
        }else{
            r.run();
        }

    }

    /**
     * A tag fires at most once until suspendEvents() clears it. Runnables are popped, so the last one
     * posted runs first.
     */
    public void runEvents(int tag){
        if(triggeredTags.get(tag, false)){
            return;
        }

        // Runnables posted to this same tag during the loop land on this stack and are popped in
        // the same pass, because the tag is only marked fired afterwards.
        Stack<Runnable> eventStack = getRunnables(tag);

        while(eventStack.size() > 0){
            if(suspended){
                suspendedStack.add(new Pair<>(tag, eventStack.pop()));
            }else{
                run(tag, eventStack.pop());
            }
        }

        // Marked fired even while suspended, so held runnables run directly when resume passes
        // them back through postEvent.
        triggeredTags.put(tag, true);
        eventRunnables.remove(tag);
    }

    public void postEvent(int tag, Runnable r){
        if(r == null){
            return;
        }

        // For an unfired tag r waits; for a fired one it runs now, or is held if suspended.
        if(triggeredTags.get(tag, false)){
            if(suspended){
                suspendedStack.push(new Pair<>(tag, r));
            }else{
                run(tag, r);
            }
        }else{
            getRunnables(tag).push(r);
        }
    }

    public void postForTags(int tag1, int tag2, Runnable r){
        postForTags(r, tag1, tag2);
    }

    public void postForTags(int tag1, int tag2, int tag3, Runnable r){
        postForTags(r, tag1, tag2, tag3);
    }

    public void postForTags(int[] tags, Runnable r){
        postForTags(r, tags);
    }

    public void postForTags(Runnable r, int... tags){
        if(r == null){
            return;
        }

        // Example with tags {1,2}: runEvents(1) calls run(1), finds 2 unfired and re-posts itself
        // on 2. Then runEvents(2) pops that copy, finds 1 fired and runs r. The copy first posted
        // on 2 then sees hasRun and returns.
        TaggedRunnable trun = new TaggedRunnable() {
            boolean hasRun = false;
            @Override
            public void run(int t) {
                if(hasRun){
                    return;
                }
                for(int tag : tags){

                    if(tag != t && !triggeredTags.get(tag)){
                        postEvent(tag, this);
                        return;
                    }
                }
                hasRun = true;
                r.run();
            }
        };

        for(int tag : tags){
            postEvent(tag, trun);
        }

    }

    public void postUniqueEvent(int tag, Runnable r){
        if(r == null){
            return;
        }
        // Drops runnables still pending on the tag so r is the only one; if the tag already fired,
        // r runs at once.
        cancelForTag(tag);
        postEvent(tag, r);
    }

    public void cancelForTag(int tag, Runnable r){
        if(r == null){
            return;
        }
        // Removes one pending match; removeCallbacks also drops r if it was posted to this
        // Handler's queue.
        getRunnables(tag).remove(r);
        removeCallbacks(r);
    }

    public void cancelForTag(int tag){
        Stack<Runnable> eventStack = getRunnables(tag);

        while(!eventStack.isEmpty()){
            removeCallbacks(eventStack.pop());
        }
    }

    public void suspendEvents(int tag){
        triggeredTags.delete(tag);
    }

    public void cancelAllTags(){
        // Keys already exist, so the getRunnables call inside cancelForTag adds no entries while
        // iterating.
        for(int i = 0, count = eventRunnables.size(); i < count; i++){
            cancelForTag(eventRunnables.keyAt(i));
        }

        triggeredTags.clear();
        eventRunnables.clear();
    }

    public void cancelTagAndRunnables(int tag){
        cancelForTag(tag);
        suspendEvents(tag);
    }

    @Deprecated
    public void markUnprocced(int tag){
        cancelForTag(tag);
        triggeredTags.delete(tag);
    }

    public boolean hasBeenProcced(int tag){
        return  triggeredTags.get(tag);
    }

    public Runnable runRepeating(final int time, final Runnable r){
        if(r == null){
            return null;
        }

        // r runs on the next loop pass, then every time milliseconds; cancel with the returned
        // pulse rather than r, since pulse is what stays queued.
        Runnable pulse = new Runnable() {
            @Override
            public void run() {
                r.run();
                postDelayed(this, time);
            }
        };

        post(pulse);

        return pulse;
    }

    public void cancelRepeating(Runnable r){
        if(r == null){
            return;
        }
        removeCallbacks(r);

    }


    public synchronized void suspend(){
        this.suspended = true;
    }

    public synchronized void resume(){
        suspended = false;
        while(!msgStack.isEmpty()){
            // Popping the newest message first and putting each at the front leaves the oldest at
            // the head, so messages replay in arrival order.
            sendMessageAtFrontOfQueue(msgStack.pop());
        }

        // Held runnables are taken from the bottom, so they run in the order they were held.
        while(!suspendedStack.isEmpty()){
            Pair<Integer, Runnable> pair = suspendedStack.remove(0);
            postEvent(pair.first, pair.second);
        }
    }

    public synchronized void clear(){
        cancelAllTags();
        msgStack.clear();
        suspendedStack.clear();
        // Passing null removes every callback and message on this Handler.
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        // Only messages that reach handleMessage are held. The Handler runs posted runnables, such
        // as repeating pulses, before this point, so they keep running. The copy is needed because
        // the looper recycles msg after dispatch.
        if(suspended){
            msgStack.push(Message.obtain(msg));
        }else{
            super.handleMessage(msg);
        }
    }

    //====== Run Events based on activity lifecycle =====

    public void onResume(){
        resume();
    }

    public void onPause(){
        suspend();
    }

    public void onDestroy(){
        clear();
    }
}
