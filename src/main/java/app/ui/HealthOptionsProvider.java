/*
 * Supplies, on invoke, a list of option labels read through the UserHealthActivity's Context,
 * choosing one of three fixed sets by kind. Kind 0 gives six strings, kind 1 gives ten, and any
 * other value gives seven. Every set ends with the string 2131952112. The strings are looked up on
 * each call, not cached.
 */
package app.ui;

import android.content.Context;

import kotlin.collections.ArraysKt;

import com.talrivan.cgm.ui.user.UserHealthActivity;

import kotlin.jvm.functions.Function0;

public final class HealthOptionsProvider implements Function0<Object> {
    /**
     * Picks the option set in invoke; values other than 0 and 1 fall to the default branch.
     */
    public final int kind;
    public final UserHealthActivity activity;

    public HealthOptionsProvider(UserHealthActivity activity, int index) {
        this.kind = index;
        this.activity = activity;
    }

    @Override // functions.VoidCallback
    public final Object invoke() {
        Context context = this.activity;
        switch (this.kind) {
            case 0: {
                int i = UserHealthActivity.initialIndex;
                // ArraysKt.toList below turns this array into the returned List, keeping the order
                // written here.
                String[] options = {context.getString(2131951827), context.getString(2131951828), context.getString(2131951829), context.getString(2131951830), context.getString(2131951831), context.getString(2131952112)};
                
                return ArraysKt.toList(options);
            }
            case 1: {
                int i = UserHealthActivity.initialIndex;
                String[] options = {context.getString(2131951774), context.getString(2131951775), context.getString(2131951776), context.getString(2131951777), context.getString(2131951778), context.getString(2131951779), context.getString(2131951780), context.getString(2131951781), context.getString(2131951782), context.getString(2131952112)};
                
                return ArraysKt.toList(options);
            }
            default: {
                int i = UserHealthActivity.initialIndex;
                String[] options = {context.getString(2131952270), context.getString(2131952271), context.getString(2131952272), context.getString(2131952273), context.getString(2131952274), context.getString(2131952275), context.getString(2131952112)};
                
                return ArraysKt.toList(options);
            }
        }
    }
}
