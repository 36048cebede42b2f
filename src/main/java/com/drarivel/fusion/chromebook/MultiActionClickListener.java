/*
 * Routes clicks from several views through one listener, where the kind fixed at construction
 * picks the action and the type that target is cast to. Kinds 0 and 2 forward the click to the
 * close-button handlers of two activities. Kind 3 clears a text field, and kind 4 runs an action
 * on its target. Any kind outside 0 to 4 flips whether a text field masks its contents as a
 * password.
 */
package com.drarivel.fusion.chromebook;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.datepicker.o_2;
import com.taldalio.tasks.pcExtendMonitor.PcExtendActivity;

import textinput.ClearableTextHolder;
import textinput.ActionTarget;
import textinput.PasswordToggleHolder;

public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick, and must match the runtime type of target or the cast there
     * throws ClassCastException.
     */
    public final int kind;
    /**
     * Each branch casts this without checking, so a holder, activity or action object must be
     * paired with the kind that expects it.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        int viewId = this.kind;
        switch (viewId) {
            case 0: {
                ChromeBookExtendActivity.onCloseButtonClick((ChromeBookExtendActivity) this.target, view);
                break;
            }
            case 1: {
                ((o_2) this.target).E();
                throw null;
            }
            case 2: {
                PcExtendActivity.onCloseButtonClicked((PcExtendActivity) this.target, view);
                break;
            }
            case 3: {
                ClearableTextHolder clearableTextHolder = (ClearableTextHolder) this.target;
                EditText editText = clearableTextHolder.editText;
                // A holder whose text field is still null is left untouched, and its icon is not
                // refreshed either.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    // Runs after clearing so the icon matches the now-empty field, and it still
                    // runs when getText returned null.
                    clearableTextHolder.refreshIconState();
                }
                break;
            }
            case 4: {
                ((ActionTarget) this.target).onAction();
                break;
            }
            default: {
                // Every kind not listed above lands here, so for example kind 7 also toggles
                // password masking.
                PasswordToggleHolder passwordToggleHolder = (PasswordToggleHolder) this.target;
                TextView textView = passwordToggleHolder.editText;
                if (textView != null) {
                    // Keep the cursor where it was while toggling password visibility
                    int selectionEnd = textView.getSelectionEnd();
                    TextView current = passwordToggleHolder.editText;
                    // Text masked by PasswordTransformationMethod is revealed by removing the
                    // method, and any other method, including none, is replaced by the mask, so
                    // each click flips the state.
                    if (current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        passwordToggleHolder.editText.setTransformationMethod(null);
                    } else {
                        passwordToggleHolder.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // getSelectionEnd gives -1 when there is no cursor, so only a real position
                    // such as 5 is put back after the swap.
                    if (selectionEnd >= 0) {
                        passwordToggleHolder.editText.setSelection(selectionEnd);
                    }
                    // Refreshes the icon after the change so it reflects the new masked or
                    // revealed state.
                    passwordToggleHolder.refreshIconState();
                }
            }
        }
    }

    public MultiActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
