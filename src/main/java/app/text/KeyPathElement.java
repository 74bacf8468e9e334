package app.text;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.List;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

/**
 * Interface for classes which can be targeted by {@link KeyPath KeyPaths}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface KeyPathElement {
  /**
   * Resolves {@code keyPath} starting at {@code depth}, collecting matches into {@code accumulator}.
   */
  void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
      KeyPath currentPartialKeyPath);
    /**
     * Sets the callback for the given property.
     */
  <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback);
}
