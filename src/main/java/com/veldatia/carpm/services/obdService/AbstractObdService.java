/*
 * Base for a bound Android service that runs ObdJob items on five worker threads, each paired with
 * its own unbounded blocking queue: config, initial primary, primary slow, primary fast and
 * secondary. Callers enqueue jobs through the set…Queue methods. Subclasses supply the five
 * execute methods that the threads run, plus the start, stop and reconnect logic. Clients reach
 * the instance through a local binder. Teardown interrupts every thread in onDestroy, and
 * onTaskRemoved calls stopService first.
 */
package com.veldatia.carpm.services.obdService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AbstractObdService extends Service {

  boolean isRunning = false;
  Context mApplicationContext;

  /**
   * Every bind gets this same local Binder, so getService hands back this very object and works
   * only for clients in the same process.
   */
  private final IBinder binder = new AbstractObdServiceBinder();

  public class AbstractObdServiceBinder extends Binder {
    public AbstractObdService getService() {
      return AbstractObdService.this;
    }
  }

  @Nullable
  @Override
  public IBinder onBind(final Intent intent) {
    return binder;
  }

  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId) {
    super.onStartCommand(intent, flags, startId);
    // With START_NOT_STICKY the system does not recreate the service after killing it unless new
    // start requests are pending.
    return Service.START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Interrupting a thread makes an execute method that is blocked in an interruptible wait throw
    // InterruptedException, which ends that thread's run.
    this.configThread.interrupt();
    this.initialPrimaryThread.interrupt();
    this.primaryFastThread.interrupt();
    this.primarySlowThread.interrupt();
    this.secondaryThread.interrupt();
  }

  @Override
  public void onTaskRemoved(final Intent rootIntent) {
    // The subclass's stopService runs before the framework's own handling when the app's task is
    // removed.
    stopService();
    super.onTaskRemoved(rootIntent);
  }

  /**
   * LinkedBlockingQueue is unbounded, so add never fails for capacity, but it throws
   * NullPointerException for a null job; each queue is drained by its matching execute method.
   */
  final BlockingQueue<ObdJob> configBlockingQueue = new LinkedBlockingQueue<>();
  final BlockingQueue<ObdJob> initialPrimaryBlockingQueue = new LinkedBlockingQueue<>();
  final BlockingQueue<ObdJob> primarySlowBlockingQueue = new LinkedBlockingQueue<>();
  final BlockingQueue<ObdJob> primaryFastBlockingQueue = new LinkedBlockingQueue<>();
  final BlockingQueue<ObdJob> secondaryBlockingQueue = new LinkedBlockingQueue<>();

  protected abstract void executeConfigQueue() throws InterruptedException;
  protected abstract void executeInitialPrimaryQueue() throws InterruptedException;
  protected abstract void executePrimarySlowQueue() throws InterruptedException;
  protected abstract void executePrimaryFastQueue() throws InterruptedException;
  protected abstract void executeSecondaryQueue() throws InterruptedException;

  /**
   * The thread is created when the instance is constructed, but this class never starts it; any
   * Throwable from the execute method is swallowed, the thread sets its own interrupt flag, and
   * run then returns, so the thread ends.
   */
  final Thread configThread = new Thread(new Runnable() {
    @Override
    public void run() {
      try {
        executeConfigQueue();
      } catch (Throwable ex) {
        configThread.interrupt();
      }
    }
  });

  final Thread initialPrimaryThread = new Thread(new Runnable() {
    @Override
    public void run() {
      try {
        executeInitialPrimaryQueue();
      } catch (Throwable ex) {
        initialPrimaryThread.interrupt();
      }
    }
  });

  final Thread primarySlowThread = new Thread(new Runnable() {
    @Override
    public void run() {
      try {
        executePrimarySlowQueue();
      } catch (Throwable ex) {
        primarySlowThread.interrupt();
      }
    }
  });

  final Thread primaryFastThread = new Thread(new Runnable() {
    @Override
    public void run() {
      try {
        executePrimaryFastQueue();
      } catch (Throwable ex) {
        primaryFastThread.interrupt();
      }
    }
  });

  final Thread secondaryThread = new Thread(new Runnable() {
    @Override
    public void run() {
      try {
        executeSecondaryQueue();
      } catch (Throwable ex) {
        secondaryThread.interrupt();
      }
    }
  });

  abstract public void startService() throws IOException, NullPointerException;

  abstract public void stopService();

  abstract public void reconnectService();

  /**
   * Unlike the slow, fast and secondary setters, this one and the initial primary setter are
   * package-private, so only code in this package can queue those jobs.
   */
  void setConfigBlockingQueue(ObdJob job) {
    configBlockingQueue.add(job);
  }

  void setInitialPrimaryBlockingQueue(ObdJob job) {
    initialPrimaryBlockingQueue.add(job);
  }

  public void setPrimarySlowBlockingQueue(ObdJob job) {
    primarySlowBlockingQueue.add(job);
  }

  public void setPrimaryFastBlockingQueue(ObdJob job) {
    primaryFastBlockingQueue.add(job);
  }

  public void setSecondaryBlockingQueue(ObdJob job) {
    secondaryBlockingQueue.add(job);
  }

  /**
   * Only the thread is interrupted; jobs already in the secondary queue stay there.
   */
  public void stopSecondaryThread() {
    secondaryThread.interrupt();
  }

  public void stopPrimaryFastThread() {
    primaryFastThread.interrupt();
  }

  public void stopPrimarySlowThread() {
    primarySlowThread.interrupt();
  }

  public void setContext(Context context) {
    mApplicationContext = context;
  }

  public boolean isRunning() {
    return isRunning;
  }

  /**
   * The result is a snapshot, since another thread may add or take a job right after it returns.
   */
  public boolean primarySlowQueueEmpty() {
    return primarySlowBlockingQueue.isEmpty();
  }

  public boolean primaryFastQueueEmpty() {
    return primaryFastBlockingQueue.isEmpty();
  }

  public boolean secondaryQueueEmpty() {
    return secondaryBlockingQueue.isEmpty();
  }
}
