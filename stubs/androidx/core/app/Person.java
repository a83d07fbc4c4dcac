// Stand-in for androidx.core's Person: builds the platform's android.app.Person.
package androidx.core.app;

import androidx.core.graphics.drawable.IconCompat;

public final class Person {
    private final CharSequence name;
    private final IconCompat icon;
    private final String key;
    private final boolean important;

    private Person(Builder b) {
        name = b.name;
        icon = b.icon;
        key = b.key;
        important = b.important;
    }

    public CharSequence getName() {
        return name;
    }

    public android.app.Person toAndroidPerson() {
        return new android.app.Person.Builder()
                .setName(name)
                .setIcon(icon == null ? null : icon.toIcon())
                .setKey(key)
                .setImportant(important)
                .build();
    }

    public static final class Builder {
        private CharSequence name;
        private IconCompat icon;
        private String key;
        private boolean important;

        public Builder setName(CharSequence name) {
            this.name = name;
            return this;
        }

        public Builder setIcon(IconCompat icon) {
            this.icon = icon;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setImportant(boolean important) {
            this.important = important;
            return this;
        }

        public Person build() {
            return new Person(this);
        }
    }
}
