/*
 * Keeps RxJava Disposables in one process-wide pool, grouped by a key object, so that all
 * subscriptions tied to one key can be disposed together. Each key gets its own
 * CompositeDisposable, created on the first add for that key. remove(key) disposes the whole group
 * and drops the key. remove(key, disposable) takes out one entry and drops the key once its group
 * is empty. removeAll disposes every group.
 */
package weaver.fw.com.Rx2Utils.rxjava;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Disposable对象池
 */

public class DisposablePool {

    /**
     * Keys are matched with equals/hashCode, so two equal key objects share one group.
     */
    private ConcurrentHashMap<Object, CompositeDisposable> maps;//每个observable对应一组订阅关系

    private DisposablePool() {
        maps=new ConcurrentHashMap<>();
    }

    /**
     * volatile lets the double-checked locking in get() hand other threads a fully built instance.
     */
    private static volatile DisposablePool sInstance;

    public static DisposablePool get(){
        if(sInstance==null){
            synchronized (DisposablePool.class){
                if(sInstance==null){
                    sInstance=new DisposablePool();
                }
            }
        }
        return sInstance;
    }

    /**
     * Both add overloads do the same thing with the arguments in swapped order. Each returns the
     * disposable it was given, so a subscribe call can be wrapped inline.
     */
    public synchronized Disposable add(Object observable, Disposable disposable){
        CompositeDisposable composite = maps.get(observable);
        // The get-then-put runs under the instance lock, so two adds for the same key cannot each
        // create a composite and lose one.
        if (composite==null){
            composite = new CompositeDisposable();
            maps.put(observable,composite);
        }
        composite.add(disposable);
        return disposable;
    }

    public synchronized Disposable add(Disposable disposable, Object observable){
        CompositeDisposable composite = maps.get(observable);
        if (composite==null){
            composite = new CompositeDisposable();
            maps.put(observable,composite);
        }
        composite.add(disposable);
        return disposable;
    }

    /**
     * 释放整组订阅关系
     * @param observable
     */
    public void remove(Object observable){
        CompositeDisposable disposables = maps.get(observable);
        if(disposables!=null){
            // After dispose() the key is dropped, so a later add for it starts a fresh composite
            // instead of reusing the disposed one.
            disposables.dispose();
            maps.remove(observable);
        }
    }

    /**
     * 释放单组订阅关系
     * @param observer,disposable
     */
    public synchronized void remove(Object observer,Disposable disposable){
        CompositeDisposable disposables = maps.get(observer);
        if(disposables!=null){
            // In RxJava, CompositeDisposable.remove also disposes the entry it takes out.
            disposables.remove(disposable);
            // Empty groups are deleted so that keys do not pile up in the map.
            if(disposables.size()==0){
                maps.remove(observer);
            }
        }
    }

    public void removeAll() {
        Iterator<Map.Entry<Object, CompositeDisposable>> iterator = maps.entrySet().iterator();
        while (iterator.hasNext()) {
            CompositeDisposable compositeDisposable = iterator.next().getValue();
            if (compositeDisposable != null) {
                compositeDisposable.dispose();
                iterator.remove();
            }
        }
        this.maps.clear();
    }

    /**
     * Disposes a single, unpooled subscription and does nothing if it is null or already disposed.
     */
    public static void dispose(Disposable mDisposableLogin) {
        if (null != mDisposableLogin && !mDisposableLogin.isDisposed()) {
            mDisposableLogin.dispose();
        }
    }

}
