/*
 * Builds the sign-in and registration screen: it keeps the typed phone number, password, mode and
 * password visibility in saveable state and derives canSubmitAuth from them and the caller's
 * isAuthLoading. The submit button and the keyboard's Done action both go through submitAuth,
 * which drops focus and then calls onRegister or onLogin depending on the mode. The caller owns
 * the request's outcome and feeds it back as isAuthLoading and errorMessage, plus an optional
 * update version that shows a download banner. Switching modes clears the password and reports the
 * new mode, and a separate button lets the user continue without an account. A standalone submit
 * applies the same rule to MutableState holders, and a second AuthScreen overload takes a
 * composer, changed bits and a defaults mask.
 */
package com.ixdarix.lumenvpn.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixdarix.lumenvpn.ui.components.CorpCaption
import com.ixdarix.lumenvpn.ui.components.LumenBackground
import com.ixdarix.lumenvpn.ui.theme.BorderGold
import com.ixdarix.lumenvpn.ui.theme.LumenGold
import com.ixdarix.lumenvpn.ui.theme.LumenOrange
import com.ixdarix.lumenvpn.ui.theme.LumenVpnTheme
import com.ixdarix.lumenvpn.ui.theme.NightSurface
import com.ixdarix.lumenvpn.ui.theme.TextPrimary
import com.ixdarix.lumenvpn.ui.theme.TextSecondary

/**
 * The screen holds only input state; whether a request is running and what error to show come from
 * the caller on each recomposition. Both trailing callbacks default to no-ops, so callers may omit
 * them.
 */
@Composable
fun AuthScreen(
  isAuthLoading: Boolean,
  errorMessage: String?,
  updateVersion: String?,
  onDownloadUpdate: () -> Unit,
  onLogin: (String, String) -> Unit,
  onRegister: (String, String) -> Unit,
  onRegisterModeChange: (Boolean) -> Unit = {},
  onContinueWithoutAccount: () -> Unit = {},
) {
  // rememberSaveable keeps the typed text across configuration changes such as rotation; this
  // value is passed as the first argument to onLogin or onRegister.
  var username by rememberSaveable { mutableStateOf("") }
  var password by rememberSaveable { mutableStateOf("") }
  // The mode decides which callback submitAuth calls, which length rule canSubmitAuth applies and
  // which labels the button and toggle show.
  var isRegisterMode by rememberSaveable { mutableStateOf(false) }
  var passwordVisible by rememberSaveable { mutableStateOf(false) }
  // Remembered so the same requester survives recompositions; it is attached to the password
  // field, and the phone field's Next action asks it for focus.
  val passwordFocusRequester = remember { FocusRequester() }
  val focusManager = LocalFocusManager.current
  // Lets the form scroll when it is taller than the space left, as in the 360dp-high landscape
  // preview or with the keyboard open.
  val scrollState = rememberScrollState()

  // Registration needs a password of at least 8 characters, login only a non-blank one
  val canSubmitAuth = !isAuthLoading &&
    username.isNotBlank() &&
    (if (isRegisterMode) password.length >= 8 else password.isNotBlank())

  // One color set shared by both fields; the container is slightly more opaque when the field has
  // focus (0.72 versus 0.58 alpha).
  val textFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = TextPrimary,
    unfocusedTextColor = TextPrimary,
    focusedLabelColor = LumenGold,
    unfocusedLabelColor = TextSecondary,
    cursorColor = LumenGold,
    focusedBorderColor = LumenGold,
    unfocusedBorderColor = TextSecondary.copy(alpha = 0.5f),
    focusedContainerColor = NightSurface.copy(alpha = 0.72f),
    unfocusedContainerColor = NightSurface.copy(alpha = 0.58f),
  )

  // A local function, so it reads the username, password and mode of the current composition; the
  // button and the password field's Done action both call it.
  fun submitAuth() {
    // The keyboard's Done action ignores the button's enabled flag, so the rule is checked again
    // here. For example, register mode with a 7-character password or a phone of "   " returns
    // early, while login mode accepts a 1-character password.
    if (!canSubmitAuth) return
    // Focus is cleared before the callback, so the keyboard closes while the request runs.
    focusManager.clearFocus()
    if (isRegisterMode) {
      onRegister(username, password)
    } else {
      onLogin(username, password)
    }
  }

  // The background fills the whole window, including the area under the system bars; only the
  // inner Box applies insets.
  Box(
    modifier = Modifier.fillMaxSize(),
  ) {
    LumenBackground()

    // The insets are applied before the 20dp margin, so the margin is measured inside the safe
    // area. imePadding shrinks the area while the keyboard is open, which keeps the centered form
    // above it.
    Box(
      modifier = Modifier
        .fillMaxSize()
        .systemBarsPadding()
        .displayCutoutPadding()
        .imePadding()
        .padding(horizontal = 20.dp),
      contentAlignment = Alignment.Center,
    ) {
      // The width is capped at 480dp on wide screens. Because the vertical padding comes after
      // verticalScroll, the 28dp scrolls together with the content.
      Column(
        modifier = Modifier
          .widthIn(max = 480.dp)
          .fillMaxWidth()
          .verticalScroll(scrollState)
          .padding(vertical = 28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
      ) {
        // The banner shows only for a non-null, non-blank version, so null, "" and "  " all hide
        // it. Unlike the other buttons it stays enabled while loading.
        if (!updateVersion.isNullOrBlank()) {
          OutlinedButton(
            onClick = onDownloadUpdate,
            modifier = Modifier.fillMaxWidth(),
            border = BorderStroke(1.dp, LumenGold),
          ) {
            Text(
              text = "Доступно обновление $updateVersion",
              color = LumenGold,
            )
          }
          Spacer(Modifier.height(18.dp))
        }

        Text(
          text = "Night",
          color = TextPrimary,
          fontWeight = FontWeight.Black,
          style = MaterialTheme.typography.headlineLarge,
        )
        // The brush paints the title text with a gold-to-orange linear gradient instead of a solid
        // color.
        Text(
          text = "Lumen VPN",
          fontWeight = FontWeight.Black,
          style = MaterialTheme.typography.headlineLarge.copy(
            brush = Brush.linearGradient(listOf(LumenGold, LumenOrange)),
            fontSize = 36.sp,
          ),
        )
        CorpCaption()
        Spacer(Modifier.height(8.dp))
        Text(
          text = "Аккаунт сервиса IxdaRix",
          color = TextSecondary,
          style = MaterialTheme.typography.bodyMedium,
        )
        Text(
          text = "Свет в темноте для вашего интернета",
          color = TextSecondary.copy(alpha = 0.78f),
          style = MaterialTheme.typography.bodySmall,
        )

        Spacer(Modifier.height(28.dp))

        Card(
          modifier = Modifier.fillMaxWidth(),
          shape = RoundedCornerShape(20.dp),
          colors = CardDefaults.cardColors(containerColor = NightSurface.copy(alpha = 0.88f)),
          border = BorderStroke(1.dp, BorderGold),
        ) {
          Column(
            modifier = Modifier.padding(20.dp),
          ) {
            // The phone keyboard's Next action moves focus to the password field through
            // passwordFocusRequester, not through the focus manager.
            OutlinedTextField(
              value = username,
              onValueChange = { username = it },
              label = { Text("Номер телефона") },
              leadingIcon = {
                Icon(
                  imageVector = Icons.Default.Phone,
                  contentDescription = null,
                  tint = LumenGold.copy(alpha = 0.8f),
                )
              },
              keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Next,
                keyboardType = KeyboardType.Phone,
              ),
              keyboardActions = KeyboardActions(
                onNext = { passwordFocusRequester.requestFocus() },
              ),
              colors = textFieldColors,
              modifier = Modifier.fillMaxWidth(),
              singleLine = true,
            )
            Spacer(Modifier.height(12.dp))
            // The password field is the last input, so its Done action submits instead of moving
            // focus.
            OutlinedTextField(
              value = password,
              onValueChange = { password = it },
              label = { Text("Пароль") },
              leadingIcon = {
                Icon(
                  imageVector = Icons.Default.Lock,
                  contentDescription = null,
                  tint = LumenGold.copy(alpha = 0.8f),
                )
              },
              trailingIcon = {
                IconButton(onClick = { passwordVisible = !passwordVisible }) {
                  Icon(
                    imageVector = if (passwordVisible) {
                      Icons.Default.VisibilityOff
                    } else {
                      Icons.Default.Visibility
                    },
                    contentDescription =
                      if (passwordVisible) "Скрыть пароль" else "Показать пароль",
                    tint = LumenGold,
                  )
                }
              },
              visualTransformation = if (passwordVisible) {
                VisualTransformation.None
              } else {
                PasswordVisualTransformation()
              },
              keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done,
                keyboardType = KeyboardType.Password,
              ),
              keyboardActions = KeyboardActions(
                onDone = {
                  submitAuth()
                },
              ),
              colors = textFieldColors,
              modifier = Modifier
                .fillMaxWidth()
                .focusRequester(passwordFocusRequester),
              singleLine = true,
            )
            // The error appears inside the card, above the submit button, and only for a non-null,
            // non-blank message.
            if (!errorMessage.isNullOrBlank()) {
              Spacer(Modifier.height(12.dp))
              Text(
                text = errorMessage,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
              )
            }
            Spacer(Modifier.height(18.dp))
            // Disabled whenever canSubmitAuth is false, which includes every moment while
            // isAuthLoading is true.
            Button(
              onClick = { submitAuth() },
              enabled = canSubmitAuth,
              modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
              shape = RoundedCornerShape(14.dp),
            ) {
              // The spinner replaces the label while loading; the button is disabled then, so it
              // cannot be pressed twice.
              if (isAuthLoading) {
                CircularProgressIndicator(
                  modifier = Modifier.size(22.dp),
                  strokeWidth = 2.dp,
                )
              } else {
                Text(
                  if (isRegisterMode) "Создать аккаунт" else "Войти",
                  fontWeight = FontWeight.Bold,
                )
              }
            }

            Spacer(Modifier.height(8.dp))
            // The mode is flipped before the callback, so onRegisterModeChange receives the new
            // value. The password is cleared so that text entered under one length rule is not
            // carried into the other mode.
            TextButton(onClick = {
              isRegisterMode = !isRegisterMode
              password = ""
              onRegisterModeChange(isRegisterMode)
            }) {
              Text(
                if (isRegisterMode) {
                  "Уже есть аккаунт — войти"
                } else {
                  "Нет аккаунта — зарегистрироваться"
                },
                color = LumenGold.copy(alpha = 0.9f),
              )
            }
          }
        }

        Spacer(Modifier.height(18.dp))
        // Not gated by canSubmitAuth, so it works with empty fields; it is disabled only while a
        // request is loading. Focus is cleared first so the keyboard closes.
        OutlinedButton(
          onClick = {
            focusManager.clearFocus()
            onContinueWithoutAccount()
          },
          enabled = !isAuthLoading,
          modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
          shape = RoundedCornerShape(14.dp),
          border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.3f)),
        ) {
          Text("Продолжить без аккаунта")
        }

        Spacer(Modifier.height(8.dp))
        Text(
          text = "Свои конфиги и подписки — без регистрации",
          color = TextSecondary,
          style = MaterialTheme.typography.bodySmall,
          textAlign = TextAlign.Center,
        )
      }
    }
  }
}

/**
 * The submit of the email card ([AuthScreenAuthScreenClosure3x1x1x2]), from its button and the
 * keyboard's Done: the same rule as the screen's own submitAuth.
 */
internal fun submit(
  canSubmit: Boolean,
  focusManager: FocusManager,
  onRegister: (String, String) -> Unit,
  onLogin: (String, String) -> Unit,
  isRegister: MutableState<Boolean>,
  email: MutableState<String>,
  password: MutableState<String>,
) {
  // canSubmit is computed by the caller; this function does not check the field values itself.
  if (!canSubmit) return
  focusManager.clearFocus()
  // The holders are read at call time, so the values sent are those current when the button or
  // Done fires.
  if (isRegister.value) {
    onRegister(email.value, password.value)
  } else {
    onLogin(email.value, password.value)
  }
}

/**
 * Portrait phone size with nothing loading, no error and no update, so only the plain form is
 * shown.
 */
@Preview(
  showBackground = true,
  backgroundColor = 0xFF07111F,
  widthDp = 360,
  heightDp = 780,
)
@Composable
private fun AuthScreenPreview() {
  LumenVpnTheme {
    AuthScreen(
      isAuthLoading = false,
      errorMessage = null,
      updateVersion = null,
      onDownloadUpdate = {},
      onLogin = { _, _ -> },
      onRegister = { _, _ -> },
    )
  }
}

/**
 * A landscape size only 360dp high, where the form is taller than the screen and must scroll.
 */
@Preview(
  showBackground = true,
  backgroundColor = 0xFF07111F,
  widthDp = 800,
  heightDp = 360,
)
@Composable
private fun AuthScreenLandscapePreview() {
  LumenVpnTheme {
    AuthScreen(
      isAuthLoading = false,
      errorMessage = null,
      updateVersion = null,
      onDownloadUpdate = {},
      onLogin = { _, _ -> },
      onRegister = { _, _ -> },
    )
  }
}

/**
 * AuthScreen in the lowered form its lowered callers use (the activity's content and the two
 * preview bodies): the arguments, then the composer, the changed bits and the defaults mask, whose
 * bits 0x40 and 0x80 leave the two optional callbacks at their defaults. The changed bits describe
 * AuthScreen's own parameters, which it compares itself, so the wrapping lambda runs with none.
 */
@JvmName("AuthScreenLowered")
fun AuthScreen(
  isAuthLoading: Boolean,
  errorMessage: String?,
  updateVersion: String?,
  onDownloadUpdate: () -> Unit,
  onLogin: (String, String) -> Unit,
  onRegister: (String, String) -> Unit,
  onRegisterModeChange: ((Boolean) -> Unit)?,
  onContinueWithoutAccount: (() -> Unit)?,
  composer: androidx.compose.runtime.Composer,
  changed: Int,
  defaults: Int,
) {
  // When a mask bit is clear, the matching callback must be non-null: the !! throws a
  // NullPointerException for a null argument.
  val content: @Composable () -> Unit = {
    AuthScreen(
      isAuthLoading = isAuthLoading,
      errorMessage = errorMessage,
      updateVersion = updateVersion,
      onDownloadUpdate = onDownloadUpdate,
      onLogin = onLogin,
      onRegister = onRegister,
      onRegisterModeChange = if (defaults and 0x40 != 0) { _ -> } else onRegisterModeChange!!,
      onContinueWithoutAccount = if (defaults and 0x80 != 0) { {} } else onContinueWithoutAccount!!,
    )
  }
  // The unchecked cast calls content as a function of a Composer and an Int. The caller's composer
  // is passed through, so the nested AuthScreen composes into the caller's composition.
  @Suppress("UNCHECKED_CAST")
  (content as Function2<androidx.compose.runtime.Composer, Int, Unit>).invoke(composer, 0)
}
