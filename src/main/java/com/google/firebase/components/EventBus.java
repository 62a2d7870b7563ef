/*
 * Routes events to the handlers registered for each event type, running every handler on the
 * executor it was subscribed with. Subscribers live in a map from event class to a per-type map of
 * handler to executor, and both levels are changed under the bus's lock. Until flushPendingEvents
 * runs, publish only queues events. The flush sends the queued events in arrival order, and after
 * that publish dispatches right away. Dispatch looks up event.getType() exactly, so a handler
 * registered for a supertype is not reached.
 */
package com.google.firebase.components;

import android.support.annotation.GuardedBy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements Publisher, Subscriber {
  /**
   * The inner maps are ConcurrentHashMap so that publish can iterate a live entry set after
   * leaving the lock while subscribe or unsubscribe change it. Such iteration is weakly consistent
   * and does not throw.
   */
  @GuardedBy("this")
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>>
      subscribers = new HashMap<>();
  private final Executor defaultExecutor;
  /**
   * Non-null from construction until the first flushPendingEvents call, then null for good. Null
   * is what switches publish from queuing to dispatching.
   */
  @GuardedBy("this")
  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

  EventBus(Executor defaultExecutor) {
    this.defaultExecutor = defaultExecutor;
  }

  /**
   * Returns a live view of the type's inner map rather than a copy, or an empty set when nothing
   * is subscribed to that type.
   */
  private Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
    synchronized (this) {
      Map<EventHandler<Object>, Executor> subscribers = this.subscribers.get(event.getType());
      return subscribers == null
          ? Collections.<Map.Entry<EventHandler<Object>, Executor>>emptySet()
          : subscribers.entrySet();
    }
  }

  @Override
  public void publish(final Event<?> event) {
    Preconditions.checkNotNull(event);
    synchronized (this) {
      // Until the pending queue is flushed, events are only queued.
      if (this.pendingEvents != null) {
        this.pendingEvents.add(event);
        return;
      }
    }

    // Runs outside the lock, so handlers and executors are called without holding the bus. One
    // Runnable is made per handler, and each gets the same event.
    for (final Map.Entry<EventHandler<Object>, Executor> entry : getSubscribers(event)) {
      entry.getValue().execute(new Runnable() {
        @Override
        public void run() {
            entry.getKey().handle((Event<Object>) event);
        }
      });
    }
  }

  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
    subscribe(type, defaultExecutor, handler);
  }

  @Override
  public <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
    synchronized (this) {
      Preconditions.checkNotNull(type);
      Preconditions.checkNotNull(handler);
      Preconditions.checkNotNull(executor);
      if (!subscribers.containsKey(type)) {
        subscribers.put(type, new ConcurrentHashMap<>());
      }
      // Putting a handler already registered for this type replaces its executor, so it still runs
      // once per event.
      subscribers.get(type).put((EventHandler<Object>) handler, executor);
    }
  }

  @Override
  public <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
    synchronized (this) {
      Preconditions.checkNotNull(type);
      Preconditions.checkNotNull(handler);
      if (subscribers.containsKey(type)) {
        final Map<EventHandler<Object>, Executor> handlers = subscribers.get(type);
        handlers.remove(handler);
        // Dropping empty inner maps keeps getSubscribers returning the empty set for types with no
        // handlers left.
        if (handlers.isEmpty()) {
          subscribers.remove(type);
        }
      }
    }
  }

  /**
   * Swaps the queue out under the lock and publishes outside it; because the field is already
   * null, these publish calls dispatch instead of requeuing. A second call finds null and does
   * nothing. Events published by other threads during the loop are dispatched directly and can
   * reach handlers before queued ones.
   */
  final void flushPendingEvents() {
    Queue<Event<?>> pendingEvents;
    synchronized (this) {
      if (this.pendingEvents != null) {
        pendingEvents = this.pendingEvents;
        this.pendingEvents = null;
      } else {
        pendingEvents = null;
      }
    }
    if (pendingEvents != null) {
      for (Event<?> event : pendingEvents) {
        publish(event);
      }
    }
  }
}
