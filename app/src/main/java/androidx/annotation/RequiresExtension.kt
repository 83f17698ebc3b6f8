/*
 * Declares a repeatable annotation, kept in compiled binaries but not at runtime, that tags
 * declarations with an integer extension and version pair.
 */
package androidx.annotation

@Target(
        AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.CLASS,
        AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.CONSTRUCTOR,
        AnnotationTarget.FIELD, AnnotationTarget.FILE
)
@Retention(AnnotationRetention.BINARY)
@Repeatable
@MustBeDocumented
annotation class RequiresExtension(
        val extension: Int,
        val version: Int
)
