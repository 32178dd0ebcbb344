package androidx.databinding;

/**
 * The app's binding component. The data-binding generator normally writes this interface, with one
 * getter per class that holds instance binding adapters. The app's only binding adapter,
 * {@code ViewUtilsKt.setImageTint}, is static, so the interface declares nothing.
 */
public interface DataBindingComponent {
}
