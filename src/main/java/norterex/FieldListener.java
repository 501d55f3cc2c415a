package norterex;

interface FieldListener {
    void changed(FieldEvent event);
}
