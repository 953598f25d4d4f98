/*
 * Renders the sign-in / sign-up form inside a card column, switching every title, hint and button
 * label on the shared isRegisterState flag. Typed email and password go straight into the caller's
 * MutableState holders, so the values persist outside this composable across recompositions. The
 * button click and the keyboard Done action both call the same submit helper with identical
 * arguments. The mode switch flips the flag and then reports the new value through onModeChange.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.ixdarix.lumenvpn.ui.theme.lumenGold
import com.ixdarix.lumenvpn.ui.theme.textPrimary
import com.ixdarix.lumenvpn.ui.theme.textSecondary

/**
 * Content of the auth card: title, email and password fields, an optional error banner,
 * the submit button and the login/register mode switch.
 */
internal class AuthScreenAuthScreenClosure3x1x1x2(
    private val emailState: MutableState<String>,
    private val fieldColors: TextFieldColors,
    private val canSubmit: Boolean,
    private val focusManager: FocusManager,
    private val isRegisterState: MutableState<Boolean>,
    private val onRegister: (String, String) -> Unit,
    private val passwordState: MutableState<String>,
    private val onLogin: (String, String) -> Unit,
    private val passwordFocusRequester: FocusRequester,
    private val error: String?,
    private val onModeChange: (Boolean) -> Unit,
    private val passwordVisibleState: MutableState<Boolean>,
    private val isLoading: Boolean,
) : @Composable (ColumnScope) -> Unit {

    /**
     * Builds the form directly from the constructor-captured state; the ColumnScope receiver from
     * the card is not needed for layout because a nested Column supplies its own scope.
     */
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        // The 18 dp padding insets all form content from the card edges; the Spacer heights below
        // (18, 12, 20 dp) set vertical rhythm.
        Column(
            modifier = Modifier.padding(18.dp),
        ) {
            // Reads isRegisterState.value during composition, so toggling the mode recomposes this
            // title and the subtitle below without extra wiring.
            Text(
                text = if (isRegisterState.value) "Создать аккаунт" else "Вход",
                color = textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
            )
            Text(
                text = if (isRegisterState.value) {
                    "Зарегистрируйтесь и начните пользоваться VPN"
                } else {
                    "Войдите в аккаунт Lumen VPN"
                },
                color = textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(
                modifier = Modifier.height(18.dp),
            )

            // Writes each keystroke back to emailState; the Next IME action moves focus to the
            // password field through passwordFocusRequester, which only works because that
            // requester is attached to the password field's modifier below.
            OutlinedTextField(
                value = emailState.value,
                onValueChange = { emailState.value = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = {
                    Text(
                        text = "Email",
                    )
                },
                placeholder = {
                    Text(
                        text = "you@example.com",
                        color = textSecondary,
                    )
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next,
                ),
                keyboardActions = KeyboardActions(
                    onNext = { passwordFocusRequester.requestFocus() },
                ),
                shape = RoundedCornerShape(12.dp),
                colors = fieldColors,
            )
            Spacer(
                modifier = Modifier.height(12.dp),
            )
            // Attaching passwordFocusRequester here is what the email field's onNext relies on;
            // removing it would leave requestFocus with no target node.
            OutlinedTextField(
                value = passwordState.value,
                onValueChange = { passwordState.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester = passwordFocusRequester),
                singleLine = true,
                label = {
                    Text(
                        text = "Пароль",
                    )
                },
                placeholder = AuthScreenAuthScreenClosure3x1x1x2x1x5(isRegisterState),
                trailingIcon = AuthScreenAuthScreenClosure3x1x1x2x1x6(passwordVisibleState),
                visualTransformation = if (passwordVisibleState.value) {
                    // When visible, text is shown as typed; toggling passwordVisibleState
                    // re-evaluates this branch on recomposition.
                    VisualTransformation.None
                } else {
                    // Masks every character; a fresh instance is created each time this branch
                    // runs.
                    PasswordVisualTransformation()
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        submit(canSubmit, focusManager, onRegister, onLogin, isRegisterState, emailState, passwordState)
                    },
                ),
                shape = RoundedCornerShape(12.dp),
                colors = fieldColors,
            )

            // isNullOrBlank hides the banner for null, empty or whitespace-only messages, e.g. "
            // " shows nothing, so the 12 dp spacer only appears with a real message.
            if (!error.isNullOrBlank()) {
                Spacer(
                    modifier = Modifier.height(12.dp),
                )

                // Uses the theme error color at 16% alpha for the fill and 40% for the 1 dp
                // border, keeping the banner tinted but readable.
                Card(
                    shape = RoundedCornerShape(10.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.error.copy(alpha = 0.16f),
                    ),
                    border = BorderStroke(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.error.copy(alpha = 0.4f),
                    ),
                    content = AuthScreenAuthScreenClosure3x1x1x2x1x7(error),
                )
            }
            Spacer(
                modifier = Modifier.height(20.dp),
            )
            // enabled = canSubmit greys out and blocks the button. The keyboard Done path is not
            // gated by this flag and only forwards canSubmit to submit.
            Button(
                onClick = {
                    submit(canSubmit, focusManager, onRegister, onLogin, isRegisterState, emailState, passwordState)
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = canSubmit,
                shape = RoundedCornerShape(999.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = lumenGold,
                ),
                content = AuthScreenAuthScreenClosure3x1x1x2x1x9(isLoading, isRegisterState),
            )
            // Flips the flag first, then passes the new value. For example, false becomes true and
            // onModeChange(true) is called, so the callback always sees the mode now being
            // displayed.
            TextButton(
                onClick = {
                    isRegisterState.value = !isRegisterState.value
                    onModeChange(isRegisterState.value)
                },
                modifier = Modifier.align(
                    alignment = Alignment.CenterHorizontally,
                ),
                content = AuthScreenAuthScreenClosure3x1x1x2x1x11(isRegisterState),
            )
        }
    }
}
