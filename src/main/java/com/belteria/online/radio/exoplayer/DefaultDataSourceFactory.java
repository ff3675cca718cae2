package com.belteria.online.radio.exoplayer;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * A {@link DataSource.Factory} that produces {@link DefaultDataSource} instances wrapping data
 * sources created by a base factory.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

  private final Context context;
  @Nullable
  private final TransferListener listener;
  private final DataSource.Factory baseDataSourceFactory;

  /**
   * @param context A context.
   * @param userAgent The user agent passed to the {@link DefaultHttpDataSourceFactory}.
   */
  public DefaultDataSourceFactory(Context context, String userAgent) {
    this(context, userAgent, /* listener= */ null);
  }

  /**
   * @param context A context.
   * @param userAgent The user agent passed to the {@link DefaultHttpDataSourceFactory}.
   * @param listener An optional listener.
   */
  public DefaultDataSourceFactory(
      Context context, String userAgent, @Nullable TransferListener listener) {
    // The same listener goes to the HTTP factory and to every DefaultDataSource this factory
    // creates.
    this(context, listener, new DefaultHttpDataSourceFactory(userAgent, listener));
  }

  /**
   * @param context A context.
   * @param baseDataSourceFactory A {@link DataSource.Factory} whose data sources are wrapped.
   */
  public DefaultDataSourceFactory(
      Context context, DataSource.Factory baseDataSourceFactory) {
    // No listener is attached in this form; a base factory still reports transfers only if it does
    // so itself.
    this(context, null, baseDataSourceFactory);
  }

  /**
   * @param context A context.
   * @param listener An optional listener.
   * @param baseDataSourceFactory A {@link DataSource.Factory} whose data sources are wrapped.
   */
  public DefaultDataSourceFactory(
      Context context, @Nullable TransferListener listener, DataSource.Factory baseDataSourceFactory) {
    // Keeping the application context means a long-lived factory does not hold on to an Activity.
    this.context = context.getApplicationContext();
    this.listener = listener;
    this.baseDataSourceFactory = baseDataSourceFactory;
  }

  @Override
  public DefaultDataSource createDataSource() {
    // Each call asks the base factory for a new source, which handles the URIs DefaultDataSource
    // does not serve itself.
    DefaultDataSource dataSource =
        new DefaultDataSource(
            context, baseDataSourceFactory.createDataSource());
    // A null listener is skipped.
    if (listener != null) {
      dataSource.addTransferListener(listener);
    }
    return dataSource;
  }

}
