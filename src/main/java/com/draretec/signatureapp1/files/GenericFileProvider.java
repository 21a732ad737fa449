package com.draretec.signatureapp1.files;

import androidx.core.content.FileProvider;

/**
 * content provider used as a FileProvider to share file URIs with other applications;
 * authority and paths come from the provider configuration
 */
public class GenericFileProvider extends FileProvider {
}
