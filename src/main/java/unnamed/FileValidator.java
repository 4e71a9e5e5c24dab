/*
 * Declares one boolean check of a source against a target File, given Glide Options.
 */
package unnamed;

import com.bumptech.glide.load.Options;

import java.io.File;

public interface FileValidator<T> {
    boolean validate(T source, File target, Options type);
}
