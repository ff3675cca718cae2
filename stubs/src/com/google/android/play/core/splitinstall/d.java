// Stand-in for the Play Core session callback ("d") that unnamed.FakeSessionCallback implements:
// a() installed, a(status) another status, b() the last step.
package com.google.android.play.core.splitinstall;

public interface d {
    void a();

    void a(int status);

    void b();
}
