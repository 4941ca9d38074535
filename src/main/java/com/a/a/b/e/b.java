package com.a.a.b.e;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.a.a.b.a.e;
import com.a.a.b.a.k;

public class b implements a {
    protected final e a;
    protected final k b;

    public b(e imageSize, k viewScaleType)
    {
        this.a = imageSize;
        this.b = viewScaleType;
    }

    @Override
    public int a()
    {
        return a.a();
    }

    @Override
    public boolean a(Bitmap bitmap)
    {
        // Every bitmap and drawable is accepted.
        return true;
    }

    @Override
    public boolean a(Drawable drawable)
    {
        return true;
    }

    @Override
    public int b()
    {
        return a.b();
    }

    @Override
    public k c()
    {
        return this.b;
    }

    @Override
    public View d()
    {
        // No view is wrapped, so d() is always null and e() always false.
        return null;
    }

    @Override
    public boolean e()
    {
        return false;
    }

    @Override
    public int f()
    {
        // Identity hash, so two instances with the same size still get different ids.
        return super.hashCode();
    }
}
