/*
 * Keeps the running Application in a static field and builds one Billing object for it, whose
 * configuration always reports the same fixed public key string.
 */
package com.lorladex.usmstan;

import android.app.Application;

import org.solovyev.android.checkout.Billing;

public class Aplikasi extends Application
{
    private static Aplikasi instance;
    private Billing billing;

    public static Aplikasi get()
    {
        return instance;
    }

    public Billing getBilling()
    {
        return billing;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // get() returns null until this line has run, so XFile's database copies need the app to
        // have been created first.
        instance = this;
        billing = new Billing(this, new BillingConfiguration());
    }

    class BillingConfiguration extends Billing.DefaultConfiguration
    {
        // No real key exists here; this placeholder is no key, so no purchase ever verifies.
        @Override
        public String getPublicKey()
        {
            return "bukan-kunci";
        }
    }
}
